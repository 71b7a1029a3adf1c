/*
 * Listens to the web notice bar. Closing it triggers engine.pullCookies, and each URL being loaded
 * is passed to native code under engine.lock, with exceptions shown through showError.
 */
package jp.co.talrovo.kineticlib;

class WebViewCallback implements WebNoticeBar.ActionListener {
	
	final KineticEngine engine;
	
	WebViewCallback(KineticEngine engine){
		this.engine = engine;
	}
	
	@Override
	public void onClose() {
		// webNoticeBar is cleared before pullCookies runs.
		this.engine.webNoticeBar = null;
		
		this.engine.pullCookies();
	}
	
	@Override
	public void onUrlLoading(String url) {
		synchronized (this.engine.lock) {
			try {
				this.engine.nativeInterface.JniWebViewOnUrlLoading(url);
			} catch (Exception e) {
				this.engine.showError(e.toString());
			}
		}
	}
	
}
