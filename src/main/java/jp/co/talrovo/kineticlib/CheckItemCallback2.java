/*
 * Turns the three outcomes of an item ownership check into calls on the engine's native interface.
 * Each call is made while holding engine.lock, so it cannot run at the same time as other code
 * holding that lock.
 */
package jp.co.talrovo.kineticlib;

/**
 * Reports market_func_check_item_in_hand: owned as 1 or 0, the error message, or a cancel. Every
 * outcome first calls restartIfNeeded with flag.
 */
class CheckItemCallback2 implements KineticCallbacks.ItemCheckListener {

	final KineticEngine engine;
	final boolean flag;

	CheckItemCallback2(KineticEngine engine, boolean flag) {
		this.engine = engine;
		this.flag = flag;
	}

	@Override
	public void onSuccess(boolean owned) {
		// restartIfNeeded runs first and outside the lock, so engine.lock is not held here while
		// it runs; the same order holds in all three handlers.
		this.engine.restartIfNeeded(this.flag);

		synchronized (this.engine.lock) {
			this.engine.nativeInterface.JniMarketFuncOnSuccessOnCheckItemInHand(owned ? 1 : 0);
		}
	}

	@Override
	public void onError(int code, String message) {
		this.engine.restartIfNeeded(this.flag);

		synchronized (this.engine.lock) {
			this.engine.nativeInterface.JniMarketFuncOnErrorOnCheckItemInHand(message);
		}
	}

	@Override
	public void onCancel() {
		this.engine.restartIfNeeded(this.flag);

		synchronized (this.engine.lock) {
			this.engine.nativeInterface.JniMarketFuncOnCancelOnCheckItemInHand();
		}
	}

}
