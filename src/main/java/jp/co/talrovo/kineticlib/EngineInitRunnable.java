package jp.co.talrovo.kineticlib;

/**
 * Defers engine.onNativeUpdate to whichever thread runs this Runnable.
 */
class EngineInitRunnable implements Runnable {

	final KineticEngine engine;
	
	EngineInitRunnable(KineticEngine engine) {
		this.engine = engine;
	}
	
	public void run() {
		this.engine.onNativeUpdate();
	}
	
}
