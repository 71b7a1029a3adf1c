package jp.co.talrovo.kineticlib;

/**
 * Defers engine.cancelDownload to whichever thread runs this Runnable.
 */
class CancelDownloadRunnable implements Runnable {

	final KineticEngine engine;
	
	CancelDownloadRunnable(KineticEngine engine) {
		this.engine = engine;
	}
	
	public void run() {
		this.engine.cancelDownload();
	}
	
}
