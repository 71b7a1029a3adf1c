package jp.co.talrovo.kineticlib;

class EngineShutdownRunnable implements Runnable {

	final KineticEngine engine;
	
	EngineShutdownRunnable(KineticEngine engine) {
		this.engine = engine;
	}
	
	public void run() {
		// restartApp runs on whichever thread executes this Runnable.
		this.engine.restartApp();
	}
}
