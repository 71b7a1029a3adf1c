/*
 * Requests item information for a batch of SKUs through gameData.requestPermissions, and a
 * GetItemInfoCallback relays the outcome to native code.
 */
package jp.co.talrovo.kineticlib;

class GetItemInfoRunnable implements Runnable {

	final KineticEngine engine;
	final String[] skus;
	
	GetItemInfoRunnable(KineticEngine engine, String[] skus) {
		this.engine = engine;
		this.skus = skus;
	}
	
	public void run() {
		this.engine.gameData.requestPermissions(this.engine.activity, this.skus, new GetItemInfoCallback(this));
	}
	
}
