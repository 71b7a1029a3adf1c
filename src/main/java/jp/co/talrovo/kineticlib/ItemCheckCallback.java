package jp.co.talrovo.kineticlib;

import java.util.ArrayList;

import jp.co.talrovo.vaanigemalib.IaiApi;

/**
 * Tells whether the purchased items hold itemId. A cancelled request arrives as onSuccess() and is
 * passed on as a cancel.
 */
class ItemCheckCallback implements IaiApi.ItemListCallback {

	final String itemId;
	final KineticCallbacks.ItemCheckListener listener;

	ItemCheckCallback(String itemId, KineticCallbacks.ItemCheckListener listener) {
		this.itemId = itemId;
		this.listener = listener;
	}

	@Override
	public void onItems(ArrayList<IaiApi.PurchaseRecord> purchaseRecords) {
		boolean owned = false;
		for (IaiApi.PurchaseRecord record : purchaseRecords) {
			if (this.itemId.equals(record.itemId)) {
				owned = true;
			}
		}
		this.listener.onSuccess(owned);
	}

	@Override
	public void onError(int errorCode, String message) {
		this.listener.onError(errorCode, message);
	}

	@Override
	public void onSuccess() {
		this.listener.onCancel();
	}

}
