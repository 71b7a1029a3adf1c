/*
 * Created per call by PermissionBridge.install, it relays the outcome of consuming an item to the
 * plugin's download callback: success to onFinish, failure with its message to onError, and cancel
 * to onCancel.
 */
package jp.co.talrovo.permission;

import jp.co.talrovo.billing.InAppBilling;
import jp.co.talrovo.kineticlib.PluginBase;

class DialogCallbackAdapter implements InAppBilling.ConsumeListener {
    final PermissionBridge bridge;
    final PluginBase.DownloadCallback delegate;
    DialogCallbackAdapter(PermissionBridge bridge, PluginBase.DownloadCallback delegate) {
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
