/*
 * Passes the outcome of a check started by CheckItemRunnable to native code. Each call is made
 * under engine.lock, so it never overlaps other locked native calls, and any exception goes to
 * showError instead of propagating.
 */
package jp.co.talrovo.kineticlib;

class CheckItemCallback implements PluginBase.FlagCallback {
	
	final CheckItemRunnable parent;
	
	CheckItemCallback(CheckItemRunnable parent){
		this.parent = parent;
	}
	
	public void onResult(boolean result) {
		synchronized (this.parent.engine.lock) {
			try {
				// Code 1 carries the result as 1 for true or 0 for false. Errors send -4 with
				// their message, and finish sends -2.
				this.parent.engine.nativeInterface.JniGooglePlayFuncOnFinishOnCheckItemInHand(1, result ? 1 : 0, "");
			} catch (Exception e) {
				this.parent.engine.showError(e.toString());
			}
		}
	}
	
	public void onError(String message) {
		synchronized (this.parent.engine.lock) {
			try {
				this.parent.engine.nativeInterface.JniGooglePlayFuncOnFinishOnCheckItemInHand(-4, 0, message);
			} catch (Exception e) {
				this.parent.engine.showError(e.toString());
			}
		}
	}
	
	public void onFinish() {
		synchronized (this.parent.engine.lock) {
			try {
				this.parent.engine.nativeInterface.JniGooglePlayFuncOnFinishOnCheckItemInHand(-2, 0, "");
			} catch (Exception e) {
				this.parent.engine.showError(e.toString());
			}
		}
	}
	
}
