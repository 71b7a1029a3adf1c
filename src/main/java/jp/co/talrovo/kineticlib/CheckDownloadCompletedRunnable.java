package jp.co.talrovo.kineticlib;

/**
 * Bundles the five arguments of one market_func_check_download_completed call so
 * engine.checkDownloadCompleted can be called later with the same values.
 */
class CheckDownloadCompletedRunnable implements Runnable {

	final KineticEngine engine;
	final String url;
	final String localPath;
	final String signUri;
	final String signLocalPath;
	final boolean md5Flag;
	
	CheckDownloadCompletedRunnable(KineticEngine engine, String url, String localPath, String signUri, String signLocalPath, boolean md5Flag) {
		this.engine = engine;
		this.url = url;
		this.localPath = localPath;
		this.signUri = signUri;
		this.signLocalPath = signLocalPath;
		this.md5Flag = md5Flag;
	}
	
	public void run() {
		this.engine.checkDownloadCompleted(this.url, this.localPath, this.signUri, this.signLocalPath, this.md5Flag);
	}
	
}
