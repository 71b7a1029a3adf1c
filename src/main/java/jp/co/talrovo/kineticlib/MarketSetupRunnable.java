/*
 * Sends command code 1001 to gameData.onCommand, passing the application context rather than the
 * activity.
 */
package jp.co.talrovo.kineticlib;

class MarketSetupRunnable implements Runnable {

	final KineticEngine engine;
	
	MarketSetupRunnable(KineticEngine engine) {
		this.engine = engine;
	}
	
	public void run() {
		this.engine.gameData.onCommand(this.engine.activity.getApplicationContext(), 1001);
	}
	
}
