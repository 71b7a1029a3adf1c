/*
 * Handles the retry that PurchaseConfirmListener starts when its check returns false, reusing that
 * listener's engine, itemId and autoConsume. Every outcome first calls restartIfNeeded. Success
 * then finishes the purchase and sends 10, and cancel sends 12. An error opens a dialog whose
 * positive button sends 11, and no further retry follows.
 */
package jp.co.talrovo.kineticlib;

import jp.co.talrovo.common.ConfirmDialogFragment;

class PurchaseRetryListener implements KineticCallbacks.PurchaseListener{

	final PurchaseConfirmListener parent;
	
	PurchaseRetryListener(PurchaseConfirmListener parent){
		this.parent = parent;
	}

	@Override
	public void onSuccess() {
		this.parent.engine.restartIfNeeded(this.parent.autoConsume);

		this.parent.engine.downloader.finishPurchase(this.parent.engine.activity, this.parent.itemId);

		synchronized (this.parent.engine.lock) {
			this.parent.engine.nativeInterface.JniOnEndPurchase(10);
		}
	}
	
	@Override
	public void onError(int code, String message) {
		this.parent.engine.restartIfNeeded(this.parent.autoConsume);

		ConfirmDialogFragment.newInstance(AppConfig.appKey, message, "OK").showConfirm(this.parent.engine.activity.getFragmentManager(), "purchase_item", new PurchaseDialogOkListener(this));
	}

	@Override
	public void onCancel() {
		this.parent.engine.restartIfNeeded(this.parent.autoConsume);

		synchronized (this.parent.engine.lock) {
			this.parent.engine.nativeInterface.JniOnEndPurchase(12);
		}
	}
	
}
