/*
 * Talks to the in-app-item server: each request carries the session token saved in the
 * "VAMarketPref" preferences as the Iai-Authorization header and is run by HttpRequestTask. Item
 * and purchase queries first call fetchNonce, whose response reaches parseNonce through
 * NonceForwarder and is then handed to the NonceCallback given by the caller. For purchase checks
 * the nonce is encrypted with the app's public key and sent as a query parameter, and paged
 * results are gathered into one list. Failures arrive through the callbacks' onError methods, with
 * code 0 for local exceptions and parse errors and the server's own code otherwise.
 */
package jp.co.talrovo.vaanigemalib;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.co.talrovo.common.ConfirmDialogFragment;
import jp.co.talrovo.common.HttpRequestTask;
import jp.co.talrovo.common.VaUtil;

public class IaiApi {

    /**
     * Returns an empty string when no token has been stored, and that empty value is then sent as
     * the header unchanged.
     */
    public static String getIaiToken(Context context)
    {
        return context.getSharedPreferences("VAMarketPref", Activity.MODE_PRIVATE).
                getString("iai_token", "");
    }

    //-------------------------------------------------------------------------

    public interface NonceCallback {
        void onSuccess();
        void onNonce(String nonce);
        void onError(String message);
    }

    /**
     * Builds a GET request for the nonce endpoint and lets HttpRequestTask run it; the response
     * body or failure is routed to the callback by NonceForwarder. Only failures while opening and
     * configuring the connection are reported from here.
     */
    public static void fetchNonce(
            Activity activity,
            String description,
            boolean isDebug,
            String sessionToken,
            NonceCallback callback)
    {
        HttpURLConnection con = null;
        try {

            URL url = new URL(ApiConfig.nonceUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("User-Agent", VaUtil.libName);
            con.setRequestProperty("Accept-Language", "jp");
            con.setRequestProperty("Iai-Authorization", sessionToken);
            con.setRequestMethod("GET");

            logMessage(ApiConfig.nonceUrl + " ■API_URL_GET_NONCE; ");

            HttpRequestTask task = new HttpRequestTask();
            task.start(
                    activity,
                    con,
                    null,
                    description,
                    isDebug,
                    new NonceForwarder(activity, callback));
        } catch (UnsupportedEncodingException e) {
            // The three specific exceptions are subclasses of IOException, so their catch clauses
            // must come before the IOException one or the code does not compile.
            callback.onError("サポートされていないエンコーディング形式です。");
        } catch (MalformedURLException e) {
            callback.onError("URL が不正です。");
        } catch (ProtocolException e) {
            callback.onError("非対応のプロトコルです。");
        } catch (IOException e) {
            callback.onError("IO エラーです。" + e.toString());
        }
    }

    /**
     * Expects a JSON object with a string "nonce"; malformed JSON or a missing key goes to onError
     * with the raw response appended.
     */
    static void parseNonce(Context context, String resultJson, NonceCallback callback)
    {
        try {
            JSONObject json = new JSONObject(resultJson);
            String nonce = json.getString("nonce");
            callback.onNonce(nonce);
        } catch (JSONException e) {
            callback.onError("受信データの解析に失敗しました。" + resultJson);
        }
    }

    //-------------------------------------------------------------------------

    public static class ItemInfo {
        public String itemId;
        public String itemName;
        public String description;
        /**
         * Read with getInt, so a non-integer price in the response fails the whole parse.
         */
        public int price;
    }

    public interface ItemInfoCallback {
        void onSuccess();
        void onItemInfo(ItemInfo itemInfo);
        void onError(int errorCode, String message);
    }

    /**
     * Resolves the session token, fetches a nonce, and lets ItemInfoFetcher, registered as the
     * NonceCallback, continue once the nonce arrives.
     */
    public static void fetchItemList(
            Activity activity,
            boolean isDebug,
            String productKey,
            String publicKey,
            ItemInfoCallback callback)
    {
        final String ITEM_LIST_DESCRIPTION = "アイテム情報を取得中…。";
        String sessionToken = getIaiToken(activity);
        ArrayList<PurchaseRecord> purchaseRecords = new ArrayList<PurchaseRecord>();

        IaiApi.fetchNonce(
                activity,
                ITEM_LIST_DESCRIPTION,
                isDebug,
                sessionToken,
                new ItemInfoFetcher(publicKey, activity, productKey, sessionToken,
                        isDebug, callback));
    }

    /**
     * A response holding "error" is reported with its numeric code and description; otherwise each
     * element of "in_app_items" is read into the single ItemInfo, which is passed to onItemInfo
     * once after the loop. An empty array still calls onItemInfo, with null strings and price 0.
     */
    static void parseItemList(String resultJson, ItemInfoCallback callback)
    {
        ItemInfo itemInfo = new ItemInfo();

        try {
            JSONObject json = new JSONObject(resultJson);

            if (json.has("error")) {
                callback.onError(
                        json.getInt("error"),
                        json.getString("error_description"));
            } else {
                JSONArray inAppItemsArray = json.getJSONArray("in_app_items");

                for (int i = 0; i < inAppItemsArray.length(); ++i) {
                    JSONObject obj = inAppItemsArray.getJSONObject(i);
                    itemInfo.itemId = obj.getString("in_app_item_id");
                    itemInfo.itemName = obj.getString("in_app_item_name");
                    itemInfo.description = obj.getString("description");
                    itemInfo.price = obj.getInt("price");
                }

                callback.onItemInfo(itemInfo);
            }
        } catch (JSONException e) {
            // Any missing key, wrong type or non-JSON body lands here with code 0, including an
            // "error" object that lacks "error_description".
            callback.onError(0, "受信データの解析に失敗しました。" + resultJson);
        }
    }

    //-------------------------------------------------------------------------

    public static class PurchaseRecord {
        public String itemId;
        public String purchaseData;
        public String signature;
    }

    public interface ItemListCallback {
        void onSuccess();
        void onItems(ArrayList<PurchaseRecord> purchaseRecords);
        void onError(int errorCode, String message);
    }

    /**
     * An empty list is created here and passed, with the token and public key, to
     * PurchaseInfoFetcher, which acts as the NonceCallback for this flow.
     */
    public static void fetchPurchasedItems(
            Activity activity,
            boolean isDebug,
            String publicKey,
            ItemListCallback callback)
    {
        final String ITEM_LIST_DESCRIPTION = "アイテムの購入情報を取得中…。";
        String sessionToken = getIaiToken(activity);
        ArrayList<PurchaseRecord> purchaseRecords = new ArrayList<PurchaseRecord>();

        IaiApi.fetchNonce(
                activity,
                ITEM_LIST_DESCRIPTION,
                isDebug,
                sessionToken,
                new PurchaseInfoFetcher(activity, isDebug, publicKey, sessionToken,
                        purchaseRecords, callback));
    }

    /**
     * Requests one page of purchased items; continuationToken is null for the first page and the
     * server's token for later ones. The response goes to PurchaseInfoCallback together with the
     * accumulated list and every argument needed to request the next page.
     */
    public static void checkPurchaseItem(
            Activity activity,
            String description,
            boolean isDebug,
            String publicKey,
            String sessionToken,
            String nonce,
            String continuationToken,
            ArrayList<PurchaseRecord> purchaseRecords,
            ItemListCallback callback)
    {
        HttpURLConnection con = null;
        try {
            // The public key is Base64-decoded, the nonce's bytes are encrypted with it through
            // VaUtil.rsaEncrypt, and the result is Base64- then URL-encoded so it can sit in a
            // query string; type is always "inapp".
            String urlParam = "encrypt_nonce=" + VaUtil.urlEncode(
                    VaUtil.base64Encode(
                            VaUtil.rsaEncrypt(
                                    VaUtil.base64Decode(publicKey), nonce.getBytes()))) +
                    "&package_name=" + VaUtil.urlEncode(activity.getPackageName()) +
                    "&type=" + VaUtil.urlEncode("inapp");

            // Added only when a later page is requested, so the first request carries just the
            // three fixed parameters.
            if (continuationToken != null) {
                urlParam += "&continuation_token=" + VaUtil.urlEncode(continuationToken);
            }

            URL url = new URL(ApiConfig.checkPurchaseItemUrl + "?" + urlParam);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("User-Agent", VaUtil.libName);
            con.setRequestProperty("Accept-Language", "jp");
            con.setRequestProperty("Iai-Authorization", sessionToken);
            con.setRequestMethod("GET");

            logMessage("■API_URL_CHECK_PURCHASE_ITEM GET: " + urlParam);

            HttpRequestTask task = new HttpRequestTask();
            task.start(
                    activity,
                    con,
                    null,
                    description,
                    isDebug,
                    new PurchaseInfoCallback(activity, description, isDebug, publicKey, sessionToken,
                            nonce, purchaseRecords, callback));
        } catch (InvalidKeyException e) {
            // Local crypto, URL and I/O failures are all reported with error code 0 and a fixed
            // Japanese message; only the IOException text is appended.
            callback.onError(0, "キーが不正です。");
        } catch (InvalidKeySpecException e) {
            callback.onError(0, "キースペックが不正です。");
        } catch (NoSuchPaddingException e) {
            callback.onError(0, "パディングが見つかりません。");
        } catch (BadPaddingException e) {
            callback.onError(0, "パディングが不正です。");
        } catch (IllegalBlockSizeException e) {
            callback.onError(0, "ブロックサイズが不正です。");
        } catch (NoSuchAlgorithmException e) {
            callback.onError(0, "アルゴリズムが見つかりません。");
        } catch (UnsupportedEncodingException e) {
            callback.onError(0, "サポートされていないエンコーディング形式です。");
        } catch (MalformedURLException e) {
            callback.onError(0, "URL が不正です。");
        } catch (ProtocolException e) {
            callback.onError(0, "非対応のプロトコルです。");
        } catch (IOException e) {
            callback.onError(0, "IO エラーです。" + e.toString());
        }
    }

    /**
     * Appends each element of "in_app_items" to purchaseRecords, then either requests the next
     * page or delivers the list. For example, a first page with two items and a continuation_token
     * followed by a page with one item and no token calls onItems once with three records.
     */
    static void parsePurchasedItems(
            Activity activity,
            String description,
            boolean isDebug,
            String publicKey,
            String sessionToken,
            String nonce,
            ArrayList<PurchaseRecord> purchaseRecords,
            String resultJson,
            ItemListCallback callback)
    {
        try {
            JSONObject json = new JSONObject(resultJson);

            if (json.has("error")) {
                callback.onError(
                        json.getInt("error"),
                        json.getString("error_description"));
            } else {
                JSONArray inAppItemsArray = json.getJSONArray("in_app_items");

                for (int i = 0; i < inAppItemsArray.length(); ++i) {
                    PurchaseRecord purchaseRecord = new PurchaseRecord();
                    JSONObject obj = inAppItemsArray.getJSONObject(i);
                    purchaseRecord.itemId = obj.getString("in_app_item_id");
                    purchaseRecord.purchaseData = obj.getString("purchase_data");
                    purchaseRecord.signature = obj.getString("signature");
                    purchaseRecords.add(purchaseRecord);
                }

                if (json.has("continuation_token")) {
                    String continuationToken = json.getString("continuation_token");
                    // The same nonce and the same list are reused for the next page, so onItems
                    // fires only after the last page; an error on any page goes to onError and the
                    // records gathered so far are never delivered.
                    checkPurchaseItem(activity, description, isDebug, publicKey, sessionToken,
                            nonce, continuationToken, purchaseRecords, callback);
                } else {
                    callback.onItems(purchaseRecords);
                }
            }
        } catch (JSONException e) {
            callback.onError(0, "受信データの解析に失敗しました。" + resultJson);
        }
    }

    //-------------------------------------------------------------------------

    public interface PurchaseCallback {
        void onSuccess();
        void onError(int errorCode, String message);
        void onCancel();
    }

    /**
     * Fetches the item list first; PurchaseDialogListener is registered as the ItemInfoCallback
     * and receives the token, item key, public key and callback for the next step.
     */
    public static void purchaseItem(
            final Activity activity,
            final boolean isDebug,
            final String itemKey,
            final String description,
            final String publicKey,
            final PurchaseCallback callback)
    {
        String sessionToken = getIaiToken(activity);
        fetchItemList(
                activity,
                isDebug,
                description,
                publicKey,
                new PurchaseDialogListener(itemKey, activity, isDebug, sessionToken,
                        description, publicKey, callback));
    }

    /**
     * Interprets the purchase response: 402 leads to the charge prompt instead of a direct
     * callback, 403 becomes a fixed already-owned message, and any other server code is passed on
     * with its description.
     */
    static void onFinishPurchaseItem(
            Activity activity,
            String itemKey,
            String resultJson,
            PurchaseCallback callback)
    {
        logMessage("on_finish_purchase_item()");

        try {
            JSONObject json = new JSONObject(resultJson);

            if (json.has("error")) {
                int errorCode = json.getInt("error");
                logMessage("error_code = " + json.getInt("error"));
                logMessage("error_desc = " + json.getString("error_description"));

                if (errorCode == 402) {
                    // ポイント不足の場合
                    showInsufficientPointsDialog(activity, itemKey, callback);
                } else if (errorCode == 403) {
                    // 購入済みアイテムの場合
                    callback.onError(json.getInt("error"), "既に所持しているアイテムです。");
                } else {
                    callback.onError(json.getInt("error"),
                            json.getString("error_description"));
                }
            } else {
                // Success requires both keys; if either is missing the JSONException path reports
                // code 0 even though no "error" was present. The values are only logged.
                String purchaseData = json.getString("inapp_purchase_data");
                String signature = json.getString("inapp_data_signature");

                logMessage("purchase_data=" + purchaseData + ", signature=" + signature);
                callback.onSuccess();
            }
        } catch (JSONException e) {
            callback.onError(0, "受信データの解析に失敗しました。" + resultJson);
        }
    }

    /**
     * The confirm dialog is shown through the activity's fragment manager with tag
     * "purchase_item()", and StoreDialogListener receives the callback and activity to act on the
     * user's choice.
     */
    private static void showInsufficientPointsDialog(
            final Activity activity,
            final String description,
            final PurchaseCallback callback)
    {
        String msg = "ポイントが足りません！チャージを行いますか？";
        String btnOk = "チャージ画面へ";
        String btnCancel = "キャンセル";

        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstanceWithNegative(
                description, msg, btnOk, btnCancel);

        dialog.showConfirm(
                activity.getFragmentManager(),
                "purchase_item()",
                new StoreDialogListener(callback, activity));
    }

    //-------------------------------------------------------------------------

    public static void logMessage(String message)
    {
        // Every message, including normal progress logs, goes through VaUtil.logError with the
        // same fixed tag.
        VaUtil.logError("[VAAnigemaLibLogin2]", message);
    }
}
