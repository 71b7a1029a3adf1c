/*
 * Starts the check for one SKU through gameData.startDownload, and a CheckItemCallback carries the
 * outcome to native code.
 */
package jp.co.talrovo.kineticlib;

class CheckItemRunnable implements Runnable {

	final KineticEngine engine;
	final String sku;
	
	CheckItemRunnable(KineticEngine engine, String sku) {
		this.engine = engine;
		this.sku = sku;
	}
	
	public void run() {
		this.engine.gameData.startDownload(this.engine.activity, this.sku, new CheckItemCallback(this));
	}
	
}
