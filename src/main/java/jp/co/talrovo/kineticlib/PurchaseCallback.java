/*
 * Forwards a purchase's success, error or cancel to the engine's native interface under
 * engine.lock. The error code is dropped and only the message is passed on.
 */
package jp.co.talrovo.kineticlib;

/**
 * Reports market_func_purchase_item: success, the error message, or a cancel. Every outcome first
 * calls restartIfNeeded with flag.
 */
class PurchaseCallback implements KineticCallbacks.PurchaseListener {

	final KineticEngine engine;
	final boolean flag;

	PurchaseCallback(KineticEngine engine, boolean flag) {
		this.engine = engine;
		this.flag = flag;
	}

	@Override
	public void onSuccess() {
		// Called before the native call and outside the lock, the same order used in every handler
		// here.
		this.engine.restartIfNeeded(this.flag);

		synchronized (this.engine.lock) {
			this.engine.nativeInterface.JniMarketFuncOnSuccessOnPurchaseItem();
		}
	}

	@Override
	public void onError(int code, String message) {
		this.engine.restartIfNeeded(this.flag);

		synchronized (this.engine.lock) {
			this.engine.nativeInterface.JniMarketFuncOnErrorOnPurchaseItem(message);
		}
	}

	@Override
	public void onCancel() {
		this.engine.restartIfNeeded(this.flag);

		synchronized (this.engine.lock) {
			this.engine.nativeInterface.JniMarketFuncOnCancelOnPurchaseItem();
		}
	}

}
