/*
 * Serves the error dialog opened by PurchaseConfirmListener. The positive button reports 11 to
 * native code under engine.lock, and the negative button reports nothing.
 */
package jp.co.talrovo.kineticlib;

import jp.co.talrovo.common.ConfirmDialogFragment;

class PurchaseDialogListener implements ConfirmDialogFragment.ConfirmListener {

	final PurchaseConfirmListener parent;
	
	PurchaseDialogListener(PurchaseConfirmListener parent){
		this.parent = parent;
	}
	
	@Override
	public void onPositive() {
		synchronized (this.parent.engine.lock) {
			this.parent.engine.nativeInterface.JniOnEndPurchase(11);
		}
	}
	
	@Override
	public void onNegative() {}
	
}
