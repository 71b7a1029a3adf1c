/*
 * Forwards a download check's result, error or cancel to the engine's native interface, each call
 * made under engine.lock. Unlike the item callbacks, it takes no flag and calls nothing
 * beforehand.
 */
package jp.co.talrovo.kineticlib;

import jp.co.talrovo.vaanigemalib.downloader.FileDownloadTask;

/**
 * Reports market_func_check_download_completed: 1 when every listed file matches the manifest, 0
 * otherwise, the error message, or a cancel.
 */
class DownloadCheckCallback implements FileDownloadTask.DownloadCallback {

	final KineticEngine engine;

	DownloadCheckCallback(KineticEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onResult(boolean success) {
		synchronized (this.engine.lock) {
			// The boolean crosses to native code as an int: true becomes 1 and false becomes 0.
			this.engine.nativeInterface.JniMarketFuncOnSuccessOnCheckDownloadCompleted(success ? 1 : 0);
		}
	}

	@Override
	public void onError(String message) {
		synchronized (this.engine.lock) {
			this.engine.nativeInterface.JniMarketFuncOnErrorOnCheckDownloadCompleted(message);
		}
	}

	@Override
	public void onCancel() {
		synchronized (this.engine.lock) {
			this.engine.nativeInterface.JniMarketFuncOnCancelOnCheckDownloadCompleted();
		}
	}

}
