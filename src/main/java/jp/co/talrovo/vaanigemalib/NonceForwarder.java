/*
 * Adapts HttpRequestTask's response callback to NonceCallback: a response body is parsed by
 * parseNonce, failure text goes straight to onError, and cancellation is reported through
 * onSuccess with no nonce.
 */
package jp.co.talrovo.vaanigemalib;

import android.app.Activity;

import jp.co.talrovo.common.HttpRequestTask;

final class NonceForwarder implements HttpRequestTask.ResponseCallback {
    final Activity activity;
    final IaiApi.NonceCallback callback;

    NonceForwarder(Activity activity, IaiApi.NonceCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        IaiApi.parseNonce(activity, response, callback);
    }

    @Override
    public void onFailure(String error) {
        callback.onError(error);
    }

    @Override
    public void onCancel() {
        callback.onSuccess();
    }
}
