package jp.co.talrovo.kineticlib;

/**
 * Cancels the reserved notification on the thread that executes this Runnable.
 */
class StartRunnable implements Runnable {

	final KineticEngine engine;

	StartRunnable(KineticEngine engine) {
		this.engine = engine;
	}

	public void run() {
		this.engine.cancelAlarm(this.engine.context);
	}

}
