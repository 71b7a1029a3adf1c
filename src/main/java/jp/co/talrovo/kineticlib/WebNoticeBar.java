/*
 * Builds a notice overlay inside the given RelativeLayout. A black bar aligned to the bottom holds
 * an update button, a close button and the app icon. A WebView fills the space above the bar, and
 * a transparent full-size layer with a centered spinner sits on top. The URL is loaded once all of
 * this is in place. The public fields are shared with UpdateClickListener, which rebuilds the
 * spinner layer and reloads, and with CloseClickListener, which calls onClose and then the
 * ActionListener's onClose.
 */
package jp.co.talrovo.kineticlib;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class WebNoticeBar
{
	public interface ActionListener {
		public void onUrlLoading(String url);
		public void onClose();
	}

	/**
	 * The layout the views were added to. onClose tests this field and then nulls it, so a second
	 * call does nothing.
	 */
	public RelativeLayout parentLayout = null;
	public RelativeLayout overlayLayout = null;
	public ActionListener listener = null;
	
	public WebView webView = null;
	public LinearLayout bottomBar = null;
	public Button closeButton = null;
	public Button updateButton = null;
	public ImageView iconView = null;
	public LinearLayout loadingOverlay = null;
	public ProgressBar progressBar = null;
	
	//----
	
	public WebNoticeBar(
			Activity activity,
			RelativeLayout overlayLayout,
			String url, String closeText, ActionListener listener)
	{
		this.parentLayout = overlayLayout;
		this.listener = listener;
		
		// wc1 and wc2 make the buttons as tall as the bar; wc3 and wc4 wrap their content.
		LinearLayout.LayoutParams
			wc1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT),
			wc2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT),
			wc3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT),
			wc4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams
			bottom = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT),
			above = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT),
			center = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		bottomBar = new LinearLayout(activity);
		// The bar needs an id because the WebView's ABOVE rule refers to it by that id.
		bottomBar.setId(999);
		// Children pack to the right end in the order they are added: update, close, icon.
		bottomBar.setGravity(Gravity.RIGHT);
		bottomBar.setBackgroundColor(Color.BLACK);
		bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		overlayLayout.addView(bottomBar, bottom);
		
		updateButton = new Button(activity);
		updateButton.setText("更新");
		updateButton.setTextColor(Color.WHITE);
		updateButton.setBackgroundColor(Color.BLACK);
		updateButton.setOnClickListener(new UpdateClickListener(this, activity, overlayLayout));
		bottomBar.addView(updateButton, wc1);

		closeButton = new Button(activity);
		closeButton.setText(closeText);
		closeButton.setTextColor(Color.WHITE);
		closeButton.setBackgroundColor(Color.BLACK);
		closeButton.setOnClickListener(new CloseClickListener(this));
		bottomBar.addView(closeButton, wc2);
		
		iconView = new ImageView(activity);
		iconView.setImageResource(AppConfig.iconResource);
		bottomBar.addView(iconView, wc3);

		webView = new WebView(activity);
		webView.setBackgroundColor(Color.BLACK);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setWebViewClient(new OverlayWebViewClient(this, overlayLayout));
		// The WebView fills the parent's height minus the bar.
		above.addRule(RelativeLayout.ABOVE, bottomBar.getId());
		overlayLayout.addView(webView, above);

		// Added last so it draws over the WebView. Being full-size with centered gravity puts the
		// spinner in the middle.
		loadingOverlay = new LinearLayout(activity);
		loadingOverlay.setGravity(Gravity.CENTER);
		loadingOverlay.setBackgroundColor(Color.TRANSPARENT);
		overlayLayout.addView(loadingOverlay, center);
		
		progressBar = new ProgressBar(activity);
		loadingOverlay.addView(progressBar, wc4);

		// Loading starts only after every view is attached.
		webView.loadUrl(url);
	}
	
	public void onClose()
	{
		if (this.parentLayout != null) {
			// Children leave their containers before the containers leave the parent. The buttons,
			// icon and spinner go with them.
			if (this.loadingOverlay != null) {
				this.loadingOverlay.removeAllViews();
			}
			
			if (this.bottomBar != null) {
				this.bottomBar.removeAllViews();
			}

			if (this.loadingOverlay != null) {
				this.parentLayout.removeView(this.loadingOverlay);
			}
			
			if (this.bottomBar != null) {
				this.parentLayout.removeView(this.bottomBar);
			}

			if (this.webView != null) {
				this.parentLayout.removeView(this.webView);
			}

			this.loadingOverlay = null;
			this.progressBar = null;
			this.closeButton = null;
			this.updateButton = null;
			this.iconView = null;
			this.bottomBar = null;
			this.webView = null;

			this.parentLayout = null;
		}
	}
}
