/*
 * Thin front over two backends: ownership checks and purchases go to IaiApi with keys from
 * AppConfig, while finishPurchase and isPurchased go to InAppBilling with the activity.
 */
package jp.co.talrovo.kineticlib;

import android.app.Activity;

import java.security.NoSuchAlgorithmException;

import jp.co.talrovo.billing.InAppBilling;
import jp.co.talrovo.common.VaUtil;
import jp.co.talrovo.vaanigemalib.IaiApi;

/**
 * The item store of IaiApi. The store's public key (base64 X.509) is AppConfig.sessionToken, and
 * bought items are recorded locally like Google Play purchases.
 */
public class KineticPurchaseManager {

	public void checkItem(Activity activity, String itemId, boolean keepProgress, KineticCallbacks.ItemCheckListener listener) {
		// The listener is wrapped so that the full purchase list comes back as a single owned flag
		// for itemId.
		IaiApi.fetchPurchasedItems(activity, keepProgress, AppConfig.sessionToken, new ItemCheckCallback(itemId, listener));
	}

	public void purchaseItem(Activity activity, String itemId, boolean keepProgress, KineticCallbacks.PurchaseListener listener) {
		IaiApi.purchaseItem(activity, keepProgress, AppConfig.appKey, itemId, AppConfig.sessionToken, listener);
	}

	public void finishPurchase(Activity activity, String itemId) {
		try {
			InAppBilling.savePurchase(activity, itemId);
		} catch (NoSuchAlgorithmException e) {
			VaUtil.logError("[KineticPurchaseManager]", e.toString());
		}
	}

	public boolean isPurchased(Activity activity, String itemId) {
		return InAppBilling.isPurchased(activity, itemId);
	}

}
