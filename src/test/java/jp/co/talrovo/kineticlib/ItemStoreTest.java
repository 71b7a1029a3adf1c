/*
 * Checks the item store flows reached through the native-facing interface: buying with points
 * through yes/no prompts, the market functions that check ownership and buy, and how store
 * failures reach the native side. Each test launches with a store from the base class and answers
 * prompts by their text with press. It then matches the recorded callbacks and the value
 * check_purchase returns, which must move from 56 to 79 once gem_pack is bought.
 */
package jp.co.talrovo.kineticlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;

import jp.co.talrovo.billing.InAppBilling;
import jp.co.talrovo.vaanigemalib.ApiConfig;

public class ItemStoreTest extends StoreTestBase {
    static final String GEM = "Gem Pack（￥120）を購入しますか？";
    static final String COIN = "Coin Bag（￥300）を購入しますか？";

    @Test
    public void startPurchaseWithPointsBuysAndAnOwnedItemEndsAtOnce() throws Exception {
        launchWithStore();
        assertEquals(56, java.check_purchase("gem_pack"));
        // Adds 120 points, the figure shown in the Gem Pack prompt, before the purchase starts.
        store.addPoints(120);
        java.start_purchase(1, "gem_pack", "");
        press(GEM, YES);
        waitForCall("JniOnEndPurchase(10)");
        assertEquals(79, java.check_purchase("gem_pack"));

        InAppBilling.clearPurchase(activity, "gem_pack");
        // Clears the record so that waitForCall waits for this purchase's call and does not match
        // the first purchase's call.
        ShadowKineticNativeInterface.reset();
        java.start_purchase(2, "gem_pack", "");
        // No press happens here: the second purchase must end with code 10 on its own, and
        // check_purchase must still give 79.
        waitForCall("JniOnEndPurchase(10)");
        assertEquals(79, java.check_purchase("gem_pack"));
    }

    @Test
    public void startPurchaseUnpaidEndsAtItsDialogs() throws Exception {
        launchWithStore();
        java.start_purchase(1, "gem_pack", "");
        press(GEM, NO);
        waitForCall("JniOnEndPurchase(12)");

        ShadowKineticNativeInterface.reset();
        java.start_purchase(2, "gem_pack", "");
        press(GEM, YES);
        // With no points added, YES on the item leads to the charge prompt. YES there opens an
        // activity at ApiConfig.chargeUrl, while the native side still gets only code 12.
        press("ポイントが足りません！チャージを行いますか？", YES);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ApiConfig.chargeUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("[JniOnEndPurchase(12)]", calls().toString());

        ShadowKineticNativeInterface.reset();
        java.start_purchase(3, "no_such_item", "");
        press("アイテムが見つかりません。", YES);
        assertEquals("[JniOnEndPurchase(11)]", calls().toString());
        assertEquals(56, java.check_purchase("gem_pack"));
    }

    @Test
    public void marketFunctionsCheckAndBuyAtTheStore() throws Exception {
        launchWithStore();
        java.market_func_check_item_in_hand("coin_bag", 0);
        waitForCall("JniMarketFuncOnSuccessOnCheckItemInHand(0)");
        java.market_func_purchase_item("coin_bag", 0);
        press(COIN, NO);
        waitForCall("JniMarketFuncOnCancelOnPurchaseItem()");
        store.addPoints(300);
        java.market_func_purchase_item("coin_bag", 0);
        press(COIN, YES);
        waitForCall("JniMarketFuncOnSuccessOnPurchaseItem()");
        java.market_func_check_item_in_hand("coin_bag", 0);
        waitForCall("JniMarketFuncOnSuccessOnCheckItemInHand(1)");
        // Comparing the whole list also checks the order of the four callbacks and that no other
        // call was recorded.
        assertEquals(Arrays.asList("JniMarketFuncOnSuccessOnCheckItemInHand(0)", "JniMarketFuncOnCancelOnPurchaseItem()",
                "JniMarketFuncOnSuccessOnPurchaseItem()", "JniMarketFuncOnSuccessOnCheckItemInHand(1)"), calls());
    }

    @Test
    public void storeFailuresReachNativeWithTheirMessage() throws Exception {
        launchWithStore();
        // Points the nonce request at a second store's path, so the check must fail with the nonce
        // error text. The next step passes store.baseUrl() to pointStoreAt again.
        ApiConfig.nonceUrl = startStore().baseUrl() + "api/iai/3/nonce";
        java.market_func_check_item_in_hand("gem_pack", 0);
        waitForCall("JniMarketFuncOnErrorOnCheckItemInHand(ノンスが不正です。)");

        pointStoreAt(store.baseUrl());
        java.market_func_purchase_item("no_such_item", 0);
        waitForCall("JniMarketFuncOnErrorOnPurchaseItem(アイテムが見つかりません。)");

        // The socket closes at the end of the block, so the URL given to pointStoreAt has no
        // listener and both store calls below must get the network error text.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            pointStoreAt("http://" + closed.getInetAddress().getHostAddress() + ":" + closed.getLocalPort() + "/");
        }
        String unreachable = "通信エラーが発生しました。ネットワークが ON になっているかを確認して下さい。";
        java.market_func_check_item_in_hand("gem_pack", 0);
        waitForCall("JniMarketFuncOnErrorOnCheckItemInHand(" + unreachable + ")");
        java.start_purchase(1, "gem_pack", "");
        // Here the same error text appears as a prompt, and the purchase ends with code 11 once
        // the prompt is answered.
        press(unreachable, YES);
        waitForCall("JniOnEndPurchase(11)");
    }
}
