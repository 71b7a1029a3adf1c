/*
 * Relays the outcome of a purchase started by PurchaseItemRunnable through
 * JniGooglePlayFuncOnFinishOnPurchaseItem, holding engine.lock for each call. Finish sends 1,
 * error sends -4 with its message, and cancel sends -2. Native exceptions go to showError and are
 * not rethrown.
 */
package jp.co.talrovo.kineticlib;

class PurchaseItemCallback implements PluginBase.ProgressCallback {
	
	final PurchaseItemRunnable parent;
	
	PurchaseItemCallback(PurchaseItemRunnable parent){
		this.parent = parent;
	}

	public void onFinish() {
		synchronized (this.parent.engine.lock) {
			try {
				this.parent.engine.nativeInterface.JniGooglePlayFuncOnFinishOnPurchaseItem(1, "");
			} catch (Exception e) {
				this.parent.engine.showError(e.toString());
			}
		}
	}
	
	public void onError(String message) {
		synchronized (this.parent.engine.lock) {
			try {
				this.parent.engine.nativeInterface.JniGooglePlayFuncOnFinishOnPurchaseItem(-4, message);
			} catch (Exception e) {
				this.parent.engine.showError(e.toString());
			}
		}
	}
	
	public void onCancel() {
		synchronized (this.parent.engine.lock) {
			try {
				this.parent.engine.nativeInterface.JniGooglePlayFuncOnFinishOnPurchaseItem(-2, "");
			} catch (Exception e) {
				this.parent.engine.showError(e.toString());
			}
		}
	}
	
}
