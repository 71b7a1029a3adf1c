/*
 * Holds the server endpoint strings and builds a per-device identifier: getDeviceHash joins the
 * Android ID, the build serial and, on one device model only, the telephony device ID, then
 * returns the MD5 of that text as uppercase hex.
 */
package jp.co.talrovo.vaanigemalib;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Endpoint URL constants plus the device identifier hash.
 */

public class ApiConfig {
    /**
     * Every URL below is concatenated from baseUrl once, when the class initializes, so assigning
     * a new baseUrl later leaves the derived URLs unchanged.
     */
    public static String baseUrl = "https://store.example/";
    public static String chargeUrl = baseUrl + "/charge/";
    public static String apiUrl = baseUrl + "api/";
    public static String nonceUrl = apiUrl + "iai/3/nonce";
    public static String versionUpUrl = apiUrl + "iai/3/version_up";
    public static String purchaseProductUrl = apiUrl + "iai/3/purchase/product";
    public static String checkPurchaseItemUrl = apiUrl + "iai/3/purchase/in_app_item";
    public static String inAppItemsUrl = apiUrl + "iai/3/in_app_items";
    public static String purchaseItemUrl = apiUrl + "iai/3/purchase/in_app_item";
    public static String consumeItemUrl = apiUrl + "iai/3/purchase/in_app_item/consume";
    /**
     * 1024 * 1024 * 1024 = 1073741824, which still fits in an int (maximum 2147483647).
     */
    public static int oneGigabyte = 1024 * 1024 * 1024;

    public static String getDeviceHash(Context context)
            throws NoSuchAlgorithmException {

        String hash = "";

        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String uuid;
        String senariel;
        String imei = "";

        // Null parts become empty strings so the concatenated message never contains the text
        // "null".
        uuid = (androidId != null) ? androidId : "";
        senariel = (Build.SERIAL != null) ? Build.SERIAL : "";

        // SC-02Bの場合
        if (Build.DEVICE.equals("SC-02B")) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            imei = telephonyManager.getDeviceId();
            if (imei == null) {
                imei = "";
            }
        }

        String message = uuid + senariel + imei;

        MessageDigest md = MessageDigest.getInstance("MD5");

        if (md != null) {
            md.update(message.getBytes(), 0, message.length());
            byte[] digest = md.digest();
            StringBuilder tmp = new StringBuilder();

            for (byte b : digest) {
                // Masking turns the signed byte into 0..255, e.g. -1 becomes 255 ("ff"); values up
                // to 15 get a leading zero, so 0x0a gives "0a" and each byte becomes exactly two
                // hex digits.
                int b2 = b & 0xff;
                if (b2 <= 0xf) {
                    tmp.append("0");
                }
                tmp.append(Integer.toHexString(b2));
            }
            hash = tmp.toString().toUpperCase(Locale.getDefault());
        } else {
            hash = message;
        }

        return hash;
    }

}
