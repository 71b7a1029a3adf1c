package jp.co.talrovo.kineticlib;

/**
 * Reserves the notification on the thread that executes this Runnable, with the icon and launch
 * class from AppConfig.
 */
class ReserveNotificationRunnable implements Runnable {

	final KineticEngine engine;
	final String message;
	final String description;
	final long triggerTime;

	ReserveNotificationRunnable(KineticEngine engine, String message, String description, long triggerTime) {
		this.engine = engine;
		this.message = message;
		this.description = description;
		this.triggerTime = triggerTime;
	}

	public void run() {
		this.engine.scheduleAlarm(this.engine.context, AppConfig.iconResource, this.message, this.description, AppConfig.launchClassName, this.triggerTime);
	}

}
