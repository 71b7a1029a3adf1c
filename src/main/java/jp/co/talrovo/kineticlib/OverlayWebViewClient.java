package jp.co.talrovo.kineticlib;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * Tells the owner's listener of each URL about to load, and removes the spinner layer once a page
 * has finished. UpdateClickListener rebuilds the layer on the next reload.
 */
class OverlayWebViewClient extends WebViewClient
{
	final WebNoticeBar owner;
	final RelativeLayout layout;

	OverlayWebViewClient(WebNoticeBar owner, RelativeLayout layout)
	{
		this.owner = owner;
		this.layout = layout;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		this.owner.listener.onUrlLoading(url);
		// false lets the WebView load the URL itself.
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		if (this.owner.loadingOverlay != null) {
			this.layout.removeView(this.owner.loadingOverlay);
			this.owner.loadingOverlay = null;
		}
	}
}
