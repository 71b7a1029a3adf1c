/*
 * Close button handler: it tears down the WebNoticeBar's views through onClose, then calls the
 * bar's ActionListener.onClose.
 */
package jp.co.talrovo.kineticlib;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
	final WebNoticeBar owner;
	
	CloseClickListener(WebNoticeBar owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		this.owner.onClose();
		this.owner.listener.onClose();
	}
}
