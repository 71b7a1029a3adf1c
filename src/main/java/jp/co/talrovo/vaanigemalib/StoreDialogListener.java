/*
 * Handles the answer to a confirm dialog that offers the store. Either answer ends the pending
 * purchase through onCancel, and only the positive answer then opens the charge page.
 */
package jp.co.talrovo.vaanigemalib;

import android.app.Activity;
import android.os.Handler;

import jp.co.talrovo.common.ConfirmDialogFragment;

final class StoreDialogListener implements ConfirmDialogFragment.ConfirmListener {

    final IaiApi.PurchaseCallback progress;

    final Activity activity;

    StoreDialogListener(IaiApi.PurchaseCallback progress, Activity activity) {
        this.progress = progress;
        this.activity = activity;
    }

    @Override
    public void onPositive() {
        progress.onCancel();
        // Posting defers the store launch until this dialog callback has returned.
        new Handler().post(new StoreLaunchRunnable(this));
    }

    @Override
    public void onNegative() {
        progress.onCancel();
    }
}
