package jp.co.talrovo.kineticlib;

class DeferredLoadRunnable implements Runnable {

	final KineticEngine engine;
	final String key;
	final String value;
	
	DeferredLoadRunnable(KineticEngine engine, String key, String value){
		this.engine = engine;
		this.key = key;
		this.value = value;
	}
	
	public void run() {
		this.engine.showInputDialog(this.key, this.value);

		// Cleared only after showInputDialog returns, on the thread that runs this Runnable.
		this.engine.messageShowing = false;
	}
	
}
