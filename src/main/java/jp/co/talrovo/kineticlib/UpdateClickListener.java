/*
 * Update button handler for WebNoticeBar. It reloads the bar's WebView, first rebuilding the
 * transparent, full-size spinner layer if the bar's loadingOverlay is null.
 */
package jp.co.talrovo.kineticlib;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

class UpdateClickListener implements View.OnClickListener
{
	final WebNoticeBar owner;
	final Activity activity;
	final RelativeLayout layout;

	UpdateClickListener(WebNoticeBar owner, Activity activity, RelativeLayout layout)
	{
		this.owner = owner;
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void onClick(View view)
	{
		// An existing overlay is reused, so repeated clicks add no extra layers.
		if (this.owner.loadingOverlay == null) {
			this.owner.loadingOverlay = new LinearLayout(activity);
			this.owner.loadingOverlay.setGravity(Gravity.CENTER);
			this.owner.loadingOverlay.setBackgroundColor(Color.TRANSPARENT);
			RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// WebNoticeBar passes the same layout its WebView sits in, and this view is added
			// after it, so the spinner draws on top.
			this.layout.addView(this.owner.loadingOverlay, center);

			LinearLayout.LayoutParams wc2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.owner.progressBar = new ProgressBar(activity);
			this.owner.loadingOverlay.addView(this.owner.progressBar, wc2);
		}
		// The reload runs whether or not the overlay was rebuilt.
		this.owner.webView.reload();
	}
}
