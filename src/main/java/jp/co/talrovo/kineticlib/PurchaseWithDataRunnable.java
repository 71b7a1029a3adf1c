package jp.co.talrovo.kineticlib;

/**
 * Bundles one purchase result so engine.onHttpEvent can be called later with the same five values.
 * autoConsume is passed through unchanged.
 */
class PurchaseWithDataRunnable implements Runnable {

	final KineticEngine engine;
	final String productId;
	final String developerPayload;
	final String orderId;
	final String signature;
	final boolean autoConsume;
	
	PurchaseWithDataRunnable(KineticEngine engine, String productId, String developerPayload, String orderId, String signature, boolean autoConsume) {
		this.engine = engine;
		this.productId = productId;
		this.developerPayload = developerPayload;
		this.orderId = orderId;
		this.signature = signature;
		this.autoConsume = autoConsume;
	}
	
	public void run() {
		this.engine.onHttpEvent(this.productId, this.developerPayload, this.orderId, this.signature, this.autoConsume);
	}
	
}
