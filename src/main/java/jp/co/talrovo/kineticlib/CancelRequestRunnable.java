package jp.co.talrovo.kineticlib;

/**
 * Cancels the request kept under requestId and forgets it. An unknown id does nothing.
 */
class CancelRequestRunnable implements Runnable {

	final KineticEngine engine;
	final int requestId;

	CancelRequestRunnable(KineticEngine engine, int requestId) {
		this.engine = engine;
		this.requestId = requestId;
	}

	public void run() {
		KineticEngine.HttpFetchTask task = this.engine.pendingTasks.get(this.requestId);
		if (task != null) {
			task.cancel(true);
			this.engine.pendingTasks.remove(this.requestId);
		}
	}

}
