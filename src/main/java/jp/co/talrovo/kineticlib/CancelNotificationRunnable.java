package jp.co.talrovo.kineticlib;

/**
 * Cancels the reserved notification on the thread that executes this Runnable.
 */
class CancelNotificationRunnable implements Runnable {

	final KineticEngine engine;

	CancelNotificationRunnable(KineticEngine engine) {
		this.engine = engine;
	}

	public void run() {
		this.engine.cancelAlarm(this.engine.context);
	}

}
