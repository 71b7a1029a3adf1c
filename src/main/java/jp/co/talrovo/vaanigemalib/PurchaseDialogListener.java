/*
 * Turns item info into a purchase confirmation. When info arrives, a yes/cancel dialog shows the
 * item name and yen price. The answer goes to a PurchaseProcessCallback holding this listener,
 * which reads its activity, flag, session token and callback.
 */
package jp.co.talrovo.vaanigemalib;

import android.app.Activity;

import jp.co.talrovo.common.ConfirmDialogFragment;

final class PurchaseDialogListener implements IaiApi.ItemInfoCallback {

    final String            title;
    final Activity          activity;
    /**
     * Forwarded to fetchNonce when the user confirms.
     */
    final boolean           flag;
    final String            sessionToken;
    final String            itemId;
    final String            currency;
    final IaiApi.PurchaseCallback callback;

    PurchaseDialogListener(String title, Activity activity, boolean flag, String sessionToken, String itemId, String currency, IaiApi.PurchaseCallback callback) {
        this.title = title;
        this.activity = activity;
        this.flag = flag;
        this.sessionToken = sessionToken;
        this.itemId = itemId;
        this.currency = currency;
        this.callback = callback;
    }

    @Override
    public void onItemInfo(IaiApi.ItemInfo itemInfo) {
        // 購入確認ダイアログを表示
        ConfirmDialogFragment.newInstanceWithNegative(title, itemInfo.itemName + "（￥" + itemInfo.price + "）を購入しますか？", "はい", "キャンセル")
                .showConfirm(activity.getFragmentManager(), "purchase_item()", new PurchaseProcessCallback(this));
    }

    @Override
    public void onError(int code, String message) {
        callback.onError(code, message);
    }

    /**
     * onSuccess carries no item info, so the purchase caller is told the flow was cancelled.
     */
    @Override
    public void onSuccess() {
        callback.onCancel();
    }

}
