package jp.co.talrovo.kineticlib;

class WebViewCallback implements WebNoticeBar.ActionListener {
	
	final KineticEngine engine;
	
	WebViewCallback(KineticEngine engine){
		this.engine = engine;
	}
	
	@Override
	public void onClose() {
		// inputDialog is cleared before pullCookies runs.
		this.engine.inputDialog = null;
		
		this.engine.pullCookies();
	}
	
	@Override
	public void onError(String message) {
		synchronized (this.engine.lock) {
			try {
				// The error message is forwarded as the argument of JniWebViewOnUrlLoading.
				this.engine.nativeInterface.JniWebViewOnUrlLoading(message);
			} catch (Exception e) {
				this.engine.showError(e.toString());
			}
		}
	}
	
}
