/*
 * Forwards a market download's success, error or cancel to the matching native call. Each handler
 * logs first, outside the lock, and then calls native code under engine.lock; no exception from
 * native code is caught here.
 */
package jp.co.talrovo.kineticlib;

import jp.co.talrovo.vaanigemalib.downloader.MarketDownloader;

class DownloadCallback implements MarketDownloader.DownloadListener {

	final KineticEngine engine;
	
	DownloadCallback(KineticEngine engine){
		this.engine = engine;
	}
	
	@Override
	public void onSuccess() {
		this.engine.logEngine("on_success");

		synchronized (this.engine.lock) {
			this.engine.nativeInterface.JniMarketFuncOnSuccessOnDownload();
		}
	}
	
	@Override
	public void onError(String message) {
		// String concatenation prints a null message as "null" rather than failing.
		this.engine.logEngine("on_error: " + message);

		synchronized (this.engine.lock) {
			this.engine.nativeInterface.JniMarketFuncOnErrorOnDownload(message);
		}
	}

	@Override
	public void onCancel() {
		this.engine.logEngine("on_cancel");

		synchronized (this.engine.lock) {
			this.engine.nativeInterface.JniMarketFuncOnCancelOnDownload();
		}
	}
	
}
