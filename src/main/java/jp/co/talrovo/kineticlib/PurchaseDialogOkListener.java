/*
 * Plays the same role for the error dialog of a retried purchase and reaches the engine through
 * two parents. The positive button sends 11, and the negative button sends nothing.
 */
package jp.co.talrovo.kineticlib;

import jp.co.talrovo.common.ConfirmDialogFragment;

class PurchaseDialogOkListener implements ConfirmDialogFragment.ConfirmListener {

	final PurchaseRetryListener parent;
	
	PurchaseDialogOkListener(PurchaseRetryListener parent){
		this.parent = parent;
	}
	
	public void onPositive() {
		synchronized (this.parent.parent.engine.lock) {
			this.parent.parent.engine.nativeInterface.JniOnEndPurchase(11);
		}
	}	

	public void onNegative() {}
	
}
