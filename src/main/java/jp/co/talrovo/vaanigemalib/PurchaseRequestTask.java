/*
 * Runs once a nonce is available. It builds a form-encoded purchase request with the nonce
 * RSA-encrypted, opens a POST connection to the purchase URL, and hands it to HttpRequestTask.
 * HttpRequestTask reports back through a PurchaseCallback. Every setting comes from host.parent,
 * the state of the purchase in progress. Each failure, whether in building the request or in the
 * nonce step, reaches the caller as onError with code 0.
 */
package jp.co.talrovo.vaanigemalib;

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

class PurchaseRequestTask implements IaiApi.NonceCallback {

    final PurchaseProcessCallback host;

    PurchaseRequestTask(PurchaseProcessCallback host) {
        this.host = host;
    }

    @Override
    public void onNonce(String nonce) {

        HttpURLConnection con = null;
        try {
            // The nonce is encrypted with VaUtil.rsaEncrypt, using the base64-decoded currency
            // bytes as the key. It is then base64- and URL-encoded so it can travel as a form
            // value.
            String post_data = "encrypt_nonce=" + VaUtil.urlEncode(VaUtil.base64Encode(VaUtil.rsaEncrypt(VaUtil.base64Decode(host.parent.currency), nonce.getBytes())));
            post_data += "&package_name=" + VaUtil.urlEncode(host.parent.activity.getPackageName());
            post_data += "&in_app_item_id=" + VaUtil.urlEncode(host.parent.itemId);
            post_data += "&type=" + VaUtil.urlEncode("inapp");
            post_data += "&developer_payload=" + VaUtil.urlEncode("xxxxx");

            // 接続するURL
            URL url = new URL(ApiConfig.purchaseItemUrl);

            // HttpURLConnection インスタンス生成
            con = (HttpURLConnection) url.openConnection();

            // HTTPリクエストヘッダの設定
            con.setRequestProperty("User-Agent", VaUtil.libName);
            con.setRequestProperty("Accept-Language", "jp");
            // The session token of the current purchase travels in a custom header.
            con.setRequestProperty("Iai-Authorization", host.parent.sessionToken);

            con.setRequestMethod("POST");
            // Enables a request body, so the form bytes passed to HttpRequestTask can be sent with
            // the POST.
            con.setDoOutput(true);

            IaiApi.logMessage("■API_URL_PURCHASE_ITEM POST: " + post_data);

            // リクエスト送信
            HttpRequestTask httpRequestTask = new HttpRequestTask();
            // The request runs with a purchase-in-progress message and host.parent.flag, and its
            // result comes back through a new PurchaseCallback bound to this task.
            httpRequestTask.start(host.parent.activity, con, post_data.getBytes(), "購入処理中…。", host.parent.flag, new PurchaseCallback(this));

        } catch (InvalidKeyException invalidKeyException) {
            host.parent.callback.onError(0, "キーが不正です。");
        } catch (InvalidKeySpecException invalidKeySpecException) {
            host.parent.callback.onError(0, "キースペックが不正です。");
        } catch (NoSuchPaddingException noSuchPaddingException) {
            host.parent.callback.onError(0, "パディングが見つかりません。");
        } catch (BadPaddingException badPaddingException) {
            host.parent.callback.onError(0, "パディングが不正です。");
        } catch (IllegalBlockSizeException illegalBlockSizeException) {
            host.parent.callback.onError(0, "ブロックサイズが不正です。");
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            host.parent.callback.onError(0, "アルゴリズムが見つかりません。");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            host.parent.callback.onError(0, "サポートされていないエンコーディング形式です。");
        } catch (MalformedURLException malformedURLException) {
            host.parent.callback.onError(0, "URL が不正です。");
        } catch (ProtocolException protocolException) {
            host.parent.callback.onError(0, "非対応のプロトコルです。");
        } catch (IOException ioException) {
            // IOException is caught last because MalformedURLException, ProtocolException and
            // UnsupportedEncodingException are its subclasses and would otherwise be unreachable.
            // Only this catch appends the exception text to the message.
            host.parent.callback.onError(0, "IO エラーです。" + ioException.toString());
        }
    }

    @Override
    public void onError(String error) {
        host.parent.callback.onError(0, error);
    }

    @Override
    public void onSuccess() {
        // This overload carries no nonce, so no request is built, and the caller sees a cancel.
        host.parent.callback.onCancel();
    }
}
