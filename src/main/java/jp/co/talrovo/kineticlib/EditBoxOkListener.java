/*
 * Reads the EditText's contents at click time rather than at construction, so everything typed up
 * to the click reaches engine.onOkEditBox.
 */
package jp.co.talrovo.kineticlib;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK on the edit box sends the typed text.
 */
class EditBoxOkListener implements DialogInterface.OnClickListener {

	final KineticEngine engine;
	final EditText editText;

	EditBoxOkListener(KineticEngine engine, EditText editText) {
		this.engine = engine;
		this.editText = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.engine.onOkEditBox(this.editText.getText().toString());
	}

}
