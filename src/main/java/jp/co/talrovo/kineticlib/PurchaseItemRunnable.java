/*
 * Starts the purchase of one SKU by calling gameData.checkUpdate with the consumable flag. A
 * PurchaseItemCallback then reports the result to native code.
 */
package jp.co.talrovo.kineticlib;

class PurchaseItemRunnable implements Runnable {

	final KineticEngine engine;
	final String sku;
	final boolean consumable;
	
	PurchaseItemRunnable(KineticEngine engine, String sku, boolean consumable) {
		this.engine = engine;
		this.sku = sku;
		this.consumable = consumable;
	}
	
	public void run() {
		this.engine.gameData.checkUpdate(this.engine.activity, this.sku, this.consumable, new PurchaseItemCallback(this));
	}
	
}
