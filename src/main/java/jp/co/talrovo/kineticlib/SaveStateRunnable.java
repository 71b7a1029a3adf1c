package jp.co.talrovo.kineticlib;

/**
 * Runs market_func_check_game_purchased on the thread that executes this Runnable.
 */
class SaveStateRunnable implements Runnable {

	final KineticEngine engine;
	final String key;
	final boolean flag;

	SaveStateRunnable(KineticEngine engine, String key, boolean flag) {
		this.engine = engine;
		this.key = key;
		this.flag = flag;
	}

	public void run() {
		this.engine.onBoolStringEvent(this.key, this.flag);
	}

}
