package jp.co.talrovo.kineticlib;

/**
 * Runs market_func_check_item_in_hand on the thread that executes this Runnable.
 */
class RestoreStateRunnable implements Runnable {

	final KineticEngine engine;
	final String key;
	final boolean flag;

	RestoreStateRunnable(KineticEngine engine, String key, boolean flag) {
		this.engine = engine;
		this.key = key;
		this.flag = flag;
	}

	public void run() {
		this.engine.downloadFile(this.key, this.flag);
	}

}
