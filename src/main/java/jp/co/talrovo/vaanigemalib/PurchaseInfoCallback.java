/*
 * Handles the HTTP result of a purchase-info request. A response body is handed, together with
 * every stored value, to IaiApi.parsePurchasedItems, which reports to the ItemListCallback. A
 * transport failure becomes onError with code 0, and a cancel becomes onSuccess. The fields only
 * carry request context through to the parser.
 */
package jp.co.talrovo.vaanigemalib;

import android.app.Activity;

import java.util.ArrayList;

import jp.co.talrovo.common.HttpRequestTask;

final class PurchaseInfoCallback implements HttpRequestTask.ResponseCallback {

    final String                                productKey;
    final boolean                               flag;
    final String                                token;
    final String                                signature;
    final String                                itemId;
    /**
     * A raw list passed through to the parser; the same instance is shared with whoever built this
     * object.
     */
    final ArrayList                             itemList;
    final IaiApi.ItemListCallback               callback;
    final Activity                              activity;

    PurchaseInfoCallback(Activity activity, String productKey, boolean flag, String token, String signature, String itemId, ArrayList itemList, IaiApi.ItemListCallback callback) {
        this.activity = activity;
        this.productKey = productKey;
        this.flag = flag;
        this.token = token;
        this.signature = signature;
        this.itemId = itemId;
        this.itemList = itemList;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        // レスポンスをパース
        IaiApi.parsePurchasedItems(activity, productKey, flag, token, signature, itemId, itemList, response, callback);
    }

    @Override
    public void onFailure(String message) {
        callback.onError(0, message);
    }

    /**
     * Cancelling is not treated as an error; the list callback gets onSuccess.
     */
    @Override
    public void onCancel() {
        callback.onSuccess();
    }

}
