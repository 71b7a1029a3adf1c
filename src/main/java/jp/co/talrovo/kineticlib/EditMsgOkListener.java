package jp.co.talrovo.kineticlib;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK on the edit message dialog sends the typed text.
 */
class EditMsgOkListener implements DialogInterface.OnClickListener {

	final KineticEngine engine;
	final EditText editText;

	EditMsgOkListener(KineticEngine engine, EditText editText) {
		this.engine = engine;
		this.editText = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.engine.onOkEditMsg(this.editText.getText().toString());
	}

}
