/*
 * Reports the end of an item-info request through JniGooglePlayFuncOnFinishOnGetItemInfo under
 * engine.lock: finish sends 1, error sends -4 with its message, and cancel sends -2. Native
 * exceptions are shown through showError.
 */
package jp.co.talrovo.kineticlib;

class GetItemInfoCallback implements PluginBase.StatusCallback {
	
	final GetItemInfoRunnable parent;
	
	GetItemInfoCallback(GetItemInfoRunnable parent){
		this.parent = parent;
	}
	
	@Override
	public void onFinish() {
		synchronized (this.parent.engine.lock) {
			try {
				// The id-list argument is empty even on success, because this callback receives no
				// item data to pass on.
				this.parent.engine.nativeInterface.JniGooglePlayFuncOnFinishOnGetItemInfo(1, "");
			} catch (Exception e) {
				this.parent.engine.showError(e.toString());
			}
		}
	}
	
	@Override
	public void onError(String message) {
		synchronized (this.parent.engine.lock) {
			try {
				this.parent.engine.nativeInterface.JniGooglePlayFuncOnFinishOnGetItemInfo(-4, message);
			} catch (Exception e) {
				this.parent.engine.showError(e.toString());
			}
		}
	}
	
	@Override
	public void onCancel() {
		synchronized (this.parent.engine.lock) {
			try {
				this.parent.engine.nativeInterface.JniGooglePlayFuncOnFinishOnGetItemInfo(-2, "");
			} catch (Exception e) {
				this.parent.engine.showError(e.toString());
			}
		}
	}
	
}
