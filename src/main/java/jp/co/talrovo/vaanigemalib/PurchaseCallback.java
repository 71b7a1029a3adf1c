/*
 * Forwards the outcome of the purchase HTTP request to the caller's callback, which it reaches
 * through the owning PurchaseRequestTask as parent.host.parent.
 */
package jp.co.talrovo.vaanigemalib;

import jp.co.talrovo.common.HttpRequestTask;

class PurchaseCallback implements HttpRequestTask.ResponseCallback {

    final PurchaseRequestTask parent;

    PurchaseCallback(PurchaseRequestTask parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(String response) {
        // The response text is handed on as received, together with the activity and title of the
        // purchase in progress.
        IaiApi.onFinishPurchaseItem(parent.host.parent.activity, parent.host.parent.title, response, parent.host.parent.callback);
    }

    @Override
    public void onFailure(String error) {
        parent.host.parent.callback.onError(0, error);
    }

    @Override
    public void onCancel() {
        parent.host.parent.callback.onCancel();
    }
}
