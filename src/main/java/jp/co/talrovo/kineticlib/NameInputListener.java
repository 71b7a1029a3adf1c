package jp.co.talrovo.kineticlib;

import android.content.DialogInterface;

/**
 * OK on the name dialog sends the typed name with status 1.
 */
class NameInputListener implements DialogInterface.OnClickListener {

	final KineticEngine engine;

	NameInputListener(KineticEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		synchronized (this.engine.lock) {
			try {
				this.engine.nativeInterface.JniOnEndInputName(1, this.engine.editText.getText().toString());
			} catch (Exception e) {
				this.engine.showError(e.toString());
			}
		}
	}

}
