/*
 * Starts the use-item request for one SKU through gameData.install, and a UseItemCallback carries
 * the outcome to native code.
 */
package jp.co.talrovo.kineticlib;

class UseItemRunnable implements Runnable {

	final KineticEngine engine;
	final String sku;
	
	UseItemRunnable(KineticEngine engine, String sku) {
		this.engine = engine;
		this.sku = sku;
	}
	
	public void run() {
		this.engine.gameData.install(this.engine.activity, this.sku, new UseItemCallback(this));
	}
	
}
