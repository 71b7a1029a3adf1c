/*
 * Waits for a fresh nonce and then starts the purchase-info check. It passes the stored product
 * ID, developer payload, item list and callback to IaiApi.checkPurchaseItem, together with a
 * progress message. Errors and onSuccess from the nonce stage go directly to the list callback, so
 * no check is made in those cases.
 */
package jp.co.talrovo.vaanigemalib;

import android.app.Activity;

import java.util.ArrayList;

final class PurchaseInfoFetcher implements IaiApi.NonceCallback {

    final  Activity                             activity;
    final boolean                               flag;
    final String                                productId;
    final String                                developerPayload;
    /**
     * Handed on unchanged, so items are collected into the caller's own list.
     */
    final ArrayList                             itemList;
    final IaiApi.ItemListCallback               callback;

    PurchaseInfoFetcher(Activity activity, boolean flag, String productId, String developerPayload, ArrayList itemList, IaiApi.ItemListCallback callback) {
        this.activity = activity;
        this.flag = flag;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.itemList = itemList;
        this.callback = callback;
    }

    @Override
    public void onNonce(String newNonce) {
        // アイテムの購入情報を取得
        IaiApi.checkPurchaseItem(activity, "アイテムの購入情報を取得中…。", flag, productId, developerPayload, newNonce, null, itemList, callback);
    }

    @Override
    public void onError(String message) {
        // Nonce failures are reported with code 0.
        callback.onError(0, message);
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }

}
