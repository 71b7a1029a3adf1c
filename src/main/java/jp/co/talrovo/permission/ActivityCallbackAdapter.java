/*
 * Created per call by PermissionBridge.checkUpdate, it forwards each outcome of a purchase launch
 * to the plugin's progress callback: success to onFinish, failure with its message to onError, and
 * cancel to onCancel.
 */
package jp.co.talrovo.permission;

import jp.co.talrovo.billing.InAppBilling;
import jp.co.talrovo.kineticlib.PluginBase;

class ActivityCallbackAdapter implements InAppBilling.PurchaseListener {
    final PermissionBridge bridge;
    final PluginBase.ProgressCallback delegate;
    ActivityCallbackAdapter(PermissionBridge bridge, PluginBase.ProgressCallback delegate) {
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
