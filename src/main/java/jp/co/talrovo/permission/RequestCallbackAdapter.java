/*
 * Created per call by PermissionBridge.requestPermissions, it relays the result of an item-details
 * query to the status callback: success to onFinish, failure with its message to onError, and
 * cancel to onCancel.
 */
package jp.co.talrovo.permission;

import jp.co.talrovo.billing.InAppBilling;
import jp.co.talrovo.kineticlib.PluginBase;

class RequestCallbackAdapter implements InAppBilling.DetailsListener {
    final PermissionBridge bridge;
    final PluginBase.StatusCallback delegate;
    RequestCallbackAdapter(PermissionBridge bridge, PluginBase.StatusCallback delegate) {
        this.bridge = bridge;
        this.delegate = delegate;
    }
    @Override
    public void onSuccess() {
        delegate.onFinish();
    }
    @Override
    public void onFailure(String message) {
        delegate.onError(message);
    }
    @Override
    public void onCancel() {
        delegate.onCancel();
    }
}
