/*
 * Holds the arguments of one downloadMarketFile call, so the engine can run it later on whichever
 * thread executes this Runnable.
 */
package jp.co.talrovo.kineticlib;

class MarketDownloadRunnable implements Runnable {

	final KineticEngine engine;
	final String url;
	final String baseUrl;
	
	final String subDirectory;
	final boolean keepStatusDialog;
	final boolean silent;

	MarketDownloadRunnable(KineticEngine engine, String url, String baseUrl, String subDirectory, boolean keepStatusDialog, boolean silent) {
		this.engine = engine;
		this.url = url;
		this.baseUrl = baseUrl;
		this.subDirectory = subDirectory;
		this.keepStatusDialog = keepStatusDialog;
		this.silent = silent;
	}
	
	public void run() {
		// The five values go through unchanged, in the constructor's order.
		this.engine.downloadMarketFile(url, baseUrl, this.subDirectory, keepStatusDialog, silent);
	}
	
}
