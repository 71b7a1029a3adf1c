package jp.co.talrovo.kineticlib;

class CloseProgressRunnable implements Runnable {

	final KineticEngine engine;
	
	CloseProgressRunnable(KineticEngine engine) {
		this.engine = engine;
	}
	
	public void run() {
		// closeProgress runs on whichever thread executes this Runnable.
		this.engine.closeProgress();
	}
}
