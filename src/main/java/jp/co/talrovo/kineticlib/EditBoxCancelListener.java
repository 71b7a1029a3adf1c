/*
 * Whichever button it is attached to, this click listener hands the engine the text captured at
 * construction, not anything typed since.
 */
package jp.co.talrovo.kineticlib;

import android.content.DialogInterface;

/**
 * Cancel on the edit box sends the starting text.
 */
class EditBoxCancelListener implements DialogInterface.OnClickListener {

	final KineticEngine engine;
	final String initialText;

	EditBoxCancelListener(KineticEngine engine, String initialText) {
		this.engine = engine;
		this.initialText = initialText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.engine.onCancelEditBox(this.initialText);
	}

}
