package jp.co.talrovo.kineticlib;

class HideWebViewRunnable implements Runnable {

	final KineticEngine engine;
	
	HideWebViewRunnable(KineticEngine engine) {
		this.engine = engine;
	}
	
	public void run() {
		// hideWebView runs on the thread that executes this Runnable.
		this.engine.hideWebView();
	}

}
