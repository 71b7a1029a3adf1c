/*
 * Relays the outcome of a request started by UseItemRunnable through
 * JniGooglePlayFuncOnFinishOnUseItem, holding engine.lock for each call. Finish sends 1, error
 * sends -4 with its message, and cancel sends -2. Native exceptions go to showError and are not
 * rethrown.
 */
package jp.co.talrovo.kineticlib;

class UseItemCallback implements PluginBase.DownloadCallback {

	final UseItemRunnable parent;
	
	UseItemCallback(UseItemRunnable parent){
		this.parent = parent;
	}
	
	@Override
	public void onFinish() {
		synchronized (this.parent.engine.lock) {
			try {
				this.parent.engine.nativeInterface.JniGooglePlayFuncOnFinishOnUseItem(1, "");
			} catch (Exception e) {
				this.parent.engine.showError(e.toString());
			}
		}
	}
	
	@Override
	public void onError(String message) {
		synchronized (this.parent.engine.lock) {
			try {
				this.parent.engine.nativeInterface.JniGooglePlayFuncOnFinishOnUseItem(-4, message);
			} catch (Exception e) {
				this.parent.engine.showError(e.toString());
			}
		}
	}
	
	@Override
	public void onCancel() {
		synchronized (this.parent.engine.lock) {
			try {
				this.parent.engine.nativeInterface.JniGooglePlayFuncOnFinishOnUseItem(-2, "");
			} catch (Exception e) {
				this.parent.engine.showError(e.toString());
			}
		}
	}
	
}
