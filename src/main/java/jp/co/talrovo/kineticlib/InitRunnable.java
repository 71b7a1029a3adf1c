package jp.co.talrovo.kineticlib;

class InitRunnable implements Runnable {

	final KineticEngine engine;
	
	InitRunnable(KineticEngine engine) {
		this.engine = engine;
	}
	
	public void run() {
		// hideInputDialog runs on the thread that executes this Runnable.
		this.engine.hideInputDialog();
	}

}
