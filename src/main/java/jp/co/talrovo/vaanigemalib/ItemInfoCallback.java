/*
 * Relays the item-info HTTP result to the ItemInfoFetcher's callback: a response body is parsed
 * into it, and a failure becomes onError with code 0.
 */
package jp.co.talrovo.vaanigemalib;

import jp.co.talrovo.common.HttpRequestTask;

class ItemInfoCallback implements HttpRequestTask.ResponseCallback {

    final ItemInfoFetcher outer;

    ItemInfoCallback(ItemInfoFetcher outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(String response) {
        // レスポンスをパース
        IaiApi.parseItemList(response, outer.callback);
    }

    @Override
    public void onFailure(String message) {
        outer.callback.onError(0, message);
    }

    @Override
    public void onCancel() {
        // A cancelled request is reported through onSuccess, not onError.
        outer.callback.onSuccess();
    }

}
