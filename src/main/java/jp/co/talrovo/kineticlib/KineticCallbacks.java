package jp.co.talrovo.kineticlib;

import jp.co.talrovo.vaanigemalib.IaiApi;

/**
 * Listeners of the item store calls made through KineticPurchaseManager.
 */
public class KineticCallbacks {

	public interface ItemCheckListener {
		public void onSuccess(boolean owned);
		public void onError(int code, String message);
		public void onCancel();
	}

	public interface PurchaseListener extends IaiApi.PurchaseCallback {
	}

}
