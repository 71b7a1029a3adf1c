/*
 * Created per call by PermissionBridge.startDownload, it relays an ownership check to the flag
 * callback: the boolean result goes to onResult and a failure message goes to onError.
 */
package jp.co.talrovo.permission;

import jp.co.talrovo.billing.InAppBilling;
import jp.co.talrovo.kineticlib.PluginBase;

class ResultCallbackAdapter implements InAppBilling.OwnershipListener {
    final PermissionBridge bridge;
    final PluginBase.FlagCallback delegate;
    ResultCallbackAdapter(PermissionBridge bridge, PluginBase.FlagCallback delegate) {
        this.bridge = bridge;
        this.delegate = delegate;
    }
    @Override
    public void onResult(boolean success) {
        delegate.onResult(success);
    }
    @Override
    public void onFailure(String message) {
        delegate.onError(message);
    }
    @Override
    public void onCancel() {
        delegate.onFinish();
    }
}
