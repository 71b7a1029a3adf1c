package jp.co.talrovo.kineticlib;

/**
 * Holds the arguments of one downloadFileNoUi call so the call can be posted and run later. All
 * fields are fixed at construction.
 */
class PurchaseRunnable implements Runnable {

	final KineticEngine engine;
	final String key;
	final String value;
	
	final String label;
	final boolean flagA;
	final boolean flagB;

	PurchaseRunnable(KineticEngine engine, String key, String value, String label, boolean flagA, boolean flagB) {
		this.engine = engine;
		this.key = key;
		this.value = value;
		this.label = label;
		this.flagA = flagA;
		this.flagB = flagB;
	}
	
	public void run() {
		this.engine.downloadFileNoUi(key, value, this.label, flagA, flagB);
	}
	
}
