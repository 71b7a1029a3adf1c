/*
 * Acts on the purchase confirmation dialog: "yes" fetches a nonce using the parent's activity,
 * flag and session token, then continues with PurchaseRequestTask, and "cancel" reports a cancel.
 */
package jp.co.talrovo.vaanigemalib;

import jp.co.talrovo.common.ConfirmDialogFragment;

class PurchaseProcessCallback implements ConfirmDialogFragment.ConfirmListener {

    final PurchaseDialogListener parent;

    PurchaseProcessCallback(PurchaseDialogListener parent){
        this.parent = parent;
    }

    @Override
    public void onPositive() {
        // ノンスを取得
        IaiApi.fetchNonce(parent.activity, "購入処理中…。", parent.flag, parent.sessionToken, new PurchaseRequestTask(this));
    }

    @Override
    public void onNegative() {
        parent.callback.onCancel();
    }
}
