/*
 * Implements the plugin hooks on top of the static InAppBilling helper, with one billing call per
 * overridden method. onCommand initializes billing with the context, version code and plugin name,
 * and onStart unbinds it. The asynchronous calls (details query, ownership check, purchase launch
 * and consume) each get a fresh adapter that relays results to the caller's callback. getVersion
 * returns the item count, and the index getters return an item's product id, title, description or
 * price. The title-keyed getters return the purchase token, data and signature.
 */
package jp.co.talrovo.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import jp.co.talrovo.billing.InAppBilling;
import jp.co.talrovo.kineticlib.PluginBase;

/**
 * ブリッジ
 */
public class PermissionBridge extends PluginBase {
    /**
     * The name is kept in the inherited pluginName field and is later passed to
     * InAppBilling.initialize by onCommand.
     */
    public PermissionBridge(String plugin) {
        this.pluginName = plugin;
    }
    @Override
    public void onCommand(Context activity, int versionCode) {
        InAppBilling.initialize(activity, versionCode, this.pluginName);
    }
    @Override
    public void onStart(Context activity) {
        InAppBilling.unbind(activity);
    }
    @Override
    public void onActivityResult(Context activity, int requestCode, int resultCode, Intent data) {
        InAppBilling.handleActivityResult(activity, requestCode, resultCode, data);
    }
    @Override
    public void requestPermissions(Context context, String[] permissions, StatusCallback callback) {
        InAppBilling.queryItemDetails(context, permissions, new RequestCallbackAdapter(this, callback));
    }
    @Override
    public int getVersion() {
        return InAppBilling.getItemCount();
    }
    @Override
    public String getTitle(int index) {
        return InAppBilling.getProductId(index);
    }
    @Override
    public String getMessage(int index) {
        return InAppBilling.getItemTitle(index);
    }
    @Override
    public String getDescription(int index) {
        return InAppBilling.getItemDescription(index);
    }
    @Override
    public String getLabel(int index) {
        return InAppBilling.getItemPrice(index);
    }
    @Override
    public boolean isAvailable(Context context, String title) {
        return InAppBilling.isPurchased(context, title);
    }
    @Override
    public void startDownload(Context context, String title, FlagCallback callback) {
        InAppBilling.checkOwnership(context, title, new ResultCallbackAdapter(this, callback));
    }
    @Override
    public void checkUpdate(Activity activity, String title, boolean orientation, ProgressCallback callback) {
        // Launching a purchase needs an Activity rather than a plain Context, and the orientation
        // flag is handed straight to launchPurchase.
        InAppBilling.launchPurchase(activity, title, orientation, new ActivityCallbackAdapter(this, callback));
    }
    @Override
    public void install(Context context, String title, DownloadCallback callback) {
        InAppBilling.consumeItem(context, title, new DialogCallbackAdapter(this, callback));
    }
    @Override
    public String resolveUrl(String title) {
        // Token, purchase data and signature are looked up by product id alone, without any
        // Context.
        return InAppBilling.getPurchaseToken(title);
    }
    @Override
    public String getFileName(String title) {
        return InAppBilling.getPurchaseData(title);
    }
    @Override
    public String getCachePath(String title) {
        return InAppBilling.getPurchaseSignature(title);
    }
}
