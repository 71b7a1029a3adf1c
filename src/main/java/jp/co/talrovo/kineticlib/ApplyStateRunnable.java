package jp.co.talrovo.kineticlib;

/**
 * Runs market_func_purchase_item on the thread that executes this Runnable.
 */
class ApplyStateRunnable implements Runnable {

	final KineticEngine engine;
	final String key;
	final boolean flag;

	ApplyStateRunnable(KineticEngine engine, String key, boolean flag) {
		this.engine = engine;
		this.key = key;
		this.flag = flag;
	}

	public void run() {
		this.engine.downloadPackage(this.key, this.flag);
	}

}
