/*
 * Tests the engine's Google Play calls against Play, an in-memory billing service placed in the
 * static InAppBilling.billingService, and checks the text that native code receives through
 * ShadowKineticNativeInterface. startUp leaves billing unbound, so a test that needs billing sets
 * the service itself afterwards. reports and buy reset the recorded native calls, drive the
 * engine, and return what arrived. The @After method clears the static service so that no test
 * sees another test's Play.
 */
package jp.co.talrovo.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import jp.co.talrovo.kineticlib.EngineTestBase;
import jp.co.talrovo.kineticlib.ShadowKineticNativeInterface;

public class GooglePlayTest extends EngineTestBase {
    /**
     * Message carried with code -4 by each report while billing is unbound.
     */
    static final String REFUSED = "Google Play の認証が通っていません。";
    final Play play = new Play();

    /** Launches and starts Google Play up as the engine does; the licence check refuses. */
    void startUp() {
        // Cleared before launch so start-up begins unbound whatever ran earlier.
        InAppBilling.billingService = null;
        launch();
        java.google_play_func_start_up();
    }

    @After
    public void unbind() {
        InAppBilling.billingService = null;
    }

    /** Makes the engine's calls and gives the reports native code then receives, one a call. */
    static List<String> reports(Runnable... engineCalls) {
        // Dropping calls recorded earlier leaves only the reports caused by these engine calls.
        ShadowKineticNativeInterface.reset();
        for (Runnable call : engineCalls) {
            call.run();
        }
        // Reports may arrive later, so it waits for at least one per call, e.g. four for four
        // calls.
        waitFor(() -> calls().size() >= engineCalls.length);
        return calls();
    }

    /**
     * Buys as the engine would, answers the buy intent as Android does with Google Play's result
     * and gives what native code then received.
     */
    String buy(String id, int resultCode, int responseCode) {
        ShadowKineticNativeInterface.reset();
        ShadowActivity shadow = shadowOf(activity);
        // Saved so the wait ends on a new intent sender request and not on one left by an earlier
        // buy.
        ShadowActivity.IntentSenderRequest before = shadow.getLastIntentSenderRequest();
        java.google_play_func_purchase_item(id, 1);
        waitFor(() -> shadow.getLastIntentSenderRequest() != before);
        // Extras in the form Play's getPurchases uses: the purchase JSON and a signature of "sig-"
        // plus the id.
        Intent data = new Intent().putExtra("RESPONSE_CODE", responseCode)
                .putExtra("INAPP_PURCHASE_DATA", Play.purchase(id)).putExtra("INAPP_DATA_SIGNATURE", "sig-" + id);
        // The recorded request's requestCode lets the result reach the handler that started the
        // buy.
        shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode, resultCode, data);
        // No wait here: the test expects the report by the time callOnActivityResult returns.
        return calls().toString();
    }

    @Test
    public void refusedLicenceLeavesBillingUnboundAndEveryCallSaysSo() {
        startUp();
        assertTrue(shadowOf(activity.getApplication()).getBoundServiceConnections().isEmpty());
        assertNull(InAppBilling.billingService);

        // A check-in-hand report carries an extra 0 between the code and the message.
        assertEquals(Arrays.asList("JniGooglePlayFuncOnFinishOnGetItemInfo(-4, " + REFUSED + ")",
                "JniGooglePlayFuncOnFinishOnCheckItemInHand(-4, 0, " + REFUSED + ")",
                "JniGooglePlayFuncOnFinishOnPurchaseItem(-4, " + REFUSED + ")",
                "JniGooglePlayFuncOnFinishOnUseItem(-4, " + REFUSED + ")"),
                reports(() -> java.google_play_func_get_item_info("gem"), () -> java.google_play_func_check_item_in_hand("gem"),
                        () -> java.google_play_func_purchase_item("gem", 1), () -> java.google_play_func_use_item("gem")));
    }

    @Test
    public void billingServiceListsChecksSellsAndConsumesAnItem() throws Exception {
        startUp();
        // Set after startUp, so the refusal during start-up does not stop later calls from
        // reaching Play.
        InAppBilling.billingService = play;

        // The ids go as one comma-separated string; index 1 then gives coin, and indexes 2 and -1
        // give empty strings.
        assertEquals("[JniGooglePlayFuncOnFinishOnGetItemInfo(1, )]",
                reports(() -> java.google_play_func_get_item_info("gem,coin")).toString());
        assertEquals(2, java.google_play_func_get_item_num());
        assertEquals(Arrays.asList("coin", "coin title", "coin text", "￥100", "", ""),
                Arrays.asList(java.google_play_func_get_item_id_for_index(1), java.google_play_get_item_title_for_index(1),
                        java.google_play_get_item_description_for_index(1), java.google_play_get_item_price_for_index(1),
                        java.google_play_func_get_item_id_for_index(2), java.google_play_get_item_price_for_index(-1)));

        assertEquals("[JniGooglePlayFuncOnFinishOnPurchaseItem(1, )]", buy("gem", Activity.RESULT_OK, 0));
        // The later local answers then depend on what the check found in Play rather than on the
        // buy.
        InAppBilling.clearPurchase(activity, "gem"); // the check records what it finds
        assertEquals(Arrays.asList("JniGooglePlayFuncOnFinishOnCheckItemInHand(1, 1, )", "JniGooglePlayFuncOnFinishOnCheckItemInHand(1, 0, )"),
                reports(() -> java.google_play_func_check_item_in_hand("gem"), () -> java.google_play_func_check_item_in_hand("coin")));
        // 79 for gem and 56 for coin; after gem is used it gives 56 like coin.
        assertEquals(79, java.google_play_func_check_item_in_hand_local("gem"));
        assertEquals(56, java.google_play_func_check_item_in_hand_local("coin"));
        // The token and data come from Play.purchase, the signature from buy's extras; coin, not
        // owned, gives an empty token.
        assertEquals(Arrays.asList("tok-gem", Play.purchase("gem"), "sig-gem", ""),
                Arrays.asList(java.google_play_func_get_purchase_token("gem"), java.google_play_func_get_purchase_data("gem"),
                        java.google_play_func_get_purchase_signature("gem"), java.google_play_func_get_purchase_token("coin")));

        // The first use goes through Play.b, which drops gem from owned, so the second use finds
        // nothing and reports -4.
        assertEquals(Arrays.asList("JniGooglePlayFuncOnFinishOnUseItem(1, )",
                "JniGooglePlayFuncOnFinishOnUseItem(-4, アイテムの消費処理に失敗しました。アイテムを所持していません。)"),
                reports(() -> java.google_play_func_use_item("gem"), () -> java.google_play_func_use_item("gem")));
        assertEquals(56, java.google_play_func_check_item_in_hand_local("gem"));
    }

    @Test
    public void purchaseResultsReachNativeAsTheirCodes() throws Exception {
        startUp();
        InAppBilling.billingService = play;
        List<String> results = new ArrayList<>();
        // Pairs of activity result and response code; the expected lines show that response 7 with
        // RESULT_CANCELED reports success, while 6 with RESULT_OK reports -4 naming code 6.
        int[][] outcomes = {{Activity.RESULT_OK, 0}, {Activity.RESULT_OK, 6}, {Activity.RESULT_CANCELED, 1}, {Activity.RESULT_CANCELED, 7}};
        for (int[] outcome : outcomes) {
            // Only the local record is cleared; Play's owned map still gains gem on each
            // getBuyIntent.
            InAppBilling.clearPurchase(activity, "gem");
            String received = buy("gem", outcome[0], outcome[1]);
            results.add(java.google_play_func_check_item_in_hand_local("gem") + " " + received);
        }
        assertEquals(Arrays.asList("79 [JniGooglePlayFuncOnFinishOnPurchaseItem(1, )]",
                "56 [JniGooglePlayFuncOnFinishOnPurchaseItem(-4, アイテム購入処理に失敗しました。（エラーコード：6）)]",
                "56 [JniGooglePlayFuncOnFinishOnPurchaseItem(-2, )]",
                "79 [JniGooglePlayFuncOnFinishOnPurchaseItem(1, )]"), results);
    }

    /** Google Play's billing service as test code gives it: it knows every item and owns what it is told. */
    static class Play implements IInAppBillingService {
        /**
         * Maps id to purchase JSON in insertion order, so getPurchases lists items in the order
         * they were bought.
         */
        final Map<String, String> owned = new LinkedHashMap<>();

        static String purchase(String id) {
            return "{\"productId\":\"" + id + "\",\"purchaseToken\":\"tok-" + id + "\"}";
        }

        @Override
        public Bundle getSkuDetails(int version, String pkg, String type, Bundle skus) {
            // Every requested id gets details built from its id, all with the same price.
            ArrayList<String> details = new ArrayList<>();
            for (String id : skus.getStringArrayList("ITEM_ID_LIST")) {
                details.add("{\"productId\":\"" + id + "\",\"title\":\"" + id + " title\",\"description\":\""
                        + id + " text\",\"price\":\"￥100\"}");
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int version, String pkg, String sku, String type, String payload) {
            // Ownership is recorded before any result arrives, so a buy later answered as failed
            // still leaves the item owned here.
            owned.put(sku, purchase(sku)); // the buy goes through on Google Play's side
            Bundle bundle = new Bundle();
            // The PendingIntent only provides an intent sender to start; FLAG_IMMUTABLE is set
            // because newer Android requires a mutability flag.
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(
                    org.robolectric.RuntimeEnvironment.getApplication(), 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int version, String pkg, String type, String continuationToken) {
            Bundle bundle = new Bundle();
            ArrayList<String> signatures = new ArrayList<>();
            for (String id : owned.keySet()) {
                signatures.add("sig-" + id);
            }
            // Three parallel lists in the same key order, with signatures matching buy's extras.
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned.keySet()));
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return bundle;
        }

        @Override
        public int b(int version, String pkg, String token) {
            // Removes each purchase whose JSON contains the token, e.g. "tok-gem" removes gem, and
            // returns 0 whatever it removes.
            owned.values().removeIf(data -> data.contains(token));
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
