package jp.co.talrovo.kineticlib;

import android.content.DialogInterface;

/**
 * Cancel on the edit message dialog sends the starting text.
 */
class EditMsgCancelListener implements DialogInterface.OnClickListener {

	final KineticEngine engine;
	final String initialText;

	EditMsgCancelListener(KineticEngine engine, String initialText) {
		this.engine = engine;
		this.initialText = initialText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.engine.onCancelEditMsg(this.initialText);
	}

}
