/*
 * Requests item information once a nonce is delivered. onNonce RSA-encrypts the nonce with the
 * base64-decoded key and builds a GET query carrying the encrypted nonce, the type "inapp", the
 * package name and the item IDs. It then hands the connection to HttpRequestTask with an
 * ItemInfoCallback, which reads this object's callback so the response lands in the same place.
 * Errors and onSuccess from the nonce stage pass straight to that callback. Checked exceptions
 * raised while building the request are reported as onError with code 0.
 */
package jp.co.talrovo.vaanigemalib;

import android.app.Activity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import jp.co.talrovo.common.HttpRequestTask;
import jp.co.talrovo.common.VaUtil;

final class ItemInfoFetcher implements IaiApi.NonceCallback {

    /**
     * Base64 text; it is decoded to bytes before being used as the RSA key for the nonce.
     */
    final String            encryptionKey;
    final Activity          activity;
    /**
     * Sent as one url-encoded value under the single in_app_item_ids[] parameter.
     */
    final String            itemIds;
    final String            authHeader;
    /**
     * Passed unchanged to HttpRequestTask.start.
     */
    final boolean           testMode;
    /**
     * Receives every outcome, including those routed through ItemInfoCallback.
     */
    final IaiApi.ItemInfoCallback callback;

    ItemInfoFetcher(String encryptionKey, Activity activity, String itemIds, String authHeader, boolean testMode, IaiApi.ItemInfoCallback callback) {
        this.encryptionKey = encryptionKey;
        this.activity = activity;
        this.itemIds = itemIds;
        this.authHeader = authHeader;
        this.testMode = testMode;
        this.callback = callback;
    }

    @Override
    public void onNonce(String nonce) {

        HttpURLConnection urlConnection = null;
        try {

            //　ノンスを暗号化
            String encryptedNonce = VaUtil.base64Encode(VaUtil.rsaEncrypt(VaUtil.base64Decode(encryptionKey), nonce.getBytes()));

            //　パラメータを設定
            String urlParams = "encrypt_nonce=" + VaUtil.urlEncode(encryptedNonce);

            //　課金タイプを追加
            urlParams += "&type=" + VaUtil.urlEncode("inapp");

            //　パッケージ名を追加
            urlParams += "&package_name=" + VaUtil.urlEncode(activity.getPackageName());

            //　アイテムID(配列)を追加
            urlParams += "&" + VaUtil.urlEncode("in_app_item_ids[]") + "=" + VaUtil.urlEncode(itemIds);

            //　HTTP 接続を生成
            URL url = new URL(ApiConfig.inAppItemsUrl + "?" + urlParams);
            // openConnection does not send anything yet, so the headers and method below can still
            // be set.
            urlConnection = (HttpURLConnection) url.openConnection();

            // HTTPヘッダの作成
            urlConnection.setRequestProperty("User-Agent", VaUtil.libName);
            urlConnection.setRequestProperty("Accept-Language", "jp");
            urlConnection.setRequestProperty("Iai-Authorization", authHeader);

            // URLコネクション設定
            urlConnection.setRequestMethod("GET");

            // The logged query includes the encrypted nonce.
            IaiApi.logMessage("■API_URL_GET_ITEM GET: " + urlParams);

            //　HTTP送信
            HttpRequestTask task = new HttpRequestTask();
            // A GET carries no body, hence null; the request's result comes back through
            // ItemInfoCallback.
            task.start(activity, urlConnection, null, "アイテム情報を取得中…。", testMode, new ItemInfoCallback(this));

        } catch (InvalidKeyException e) {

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
     * A nonce failure ends the flow with code 0, before any item request is built.
     */
    @Override
    public void onError(String message) {
        callback.onError(0, message);
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }

}
