/*
 * Handles the item check made for one purchase. A true check calls restartIfNeeded, finishes the
 * purchase and reports 10. A false check retries through downloader.purchaseItem with a
 * PurchaseRetryListener and skips restartIfNeeded. An error shows a dialog whose positive button
 * reports 11, and cancel reports 12.
 */
package jp.co.talrovo.kineticlib;

import jp.co.talrovo.common.ConfirmDialogFragment;

class PurchaseConfirmListener implements KineticCallbacks.ItemCheckListener {

	final KineticEngine engine;
	final boolean autoConsume;
	final String itemId;
	
	PurchaseConfirmListener(KineticEngine engine, boolean autoConsume, String itemId){
		this.engine = engine;
		this.autoConsume = autoConsume;
		this.itemId = itemId;
	}
	
	@Override
	public void onSuccess(boolean success) {
		if(success){
			this.engine.restartIfNeeded(this.autoConsume);

			// The downloader is told first, so native code hears of success only afterwards.
			this.engine.downloader.finishPurchase(this.engine.activity, this.itemId);

			synchronized (this.engine.lock) {
				this.engine.nativeInterface.JniOnEndPurchase(10);
			}
		} else {
			this.engine.downloader.purchaseItem(this.engine.activity, this.itemId, true, new PurchaseRetryListener(this));
		}
	}
	
	@Override
	public void onError(int code, String message) {
		this.engine.restartIfNeeded(this.autoConsume);

		ConfirmDialogFragment.newInstance(AppConfig.appKey, message, "OK").showConfirm(this.engine.activity.getFragmentManager(), "purchase_item", new PurchaseDialogListener(this));
	}

	@Override
	public void onCancel() {
		this.engine.restartIfNeeded(this.autoConsume);
		
		synchronized (this.engine.lock) {
			this.engine.nativeInterface.JniOnEndPurchase(12);
		}
	}
}
