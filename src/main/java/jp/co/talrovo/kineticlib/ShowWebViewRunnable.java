package jp.co.talrovo.kineticlib;

class ShowWebViewRunnable implements Runnable {

	final KineticEngine engine;
	final String url;
	final String closeText;
	
	ShowWebViewRunnable(KineticEngine engine, String url, String closeText){
		this.engine = engine;
		this.url = url;
		this.closeText = closeText;
	}
	
	public void run() {
		this.engine.showWebView(this.url, this.closeText);

		// Cleared only after showWebView returns, on the thread that runs this Runnable.
		this.engine.webViewOpening = false;
	}
	
}
