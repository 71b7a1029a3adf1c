/*
 * Positive-button handler: calls onPositive on the owner's current listener if one is set, then
 * always cancels the dialog.
 */
package jp.co.talrovo.common;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialogFragment owner;

    PositiveClickListener(ConfirmDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ConfirmDialogFragment.ConfirmListener listener = owner.getListener();
        if (listener != null) {
            listener.onPositive();
        }
        dialog.cancel();
    }
}
