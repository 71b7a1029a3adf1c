/*
 * Static helpers for an Android app that share mutable static state. init sets the dialog ID base
 * and config value, clears the dialog state, toasts build warnings and may add a launcher shortcut
 * once. Two dialog IDs are reserved: dialogIdBase + 1 for the OK dialog and dialogIdBase + 2 for
 * the progress dialog. The show methods go through Activity.showDialog, while createDialog and
 * updateDialog match the Activity dialog callbacks, building and filling those two dialogs and
 * passing other IDs to dialogProvider. progressDialog also serves as the flag that a progress
 * dialog is shown. The remaining methods are independent helpers for files, hashing, HMAC, RSA,
 * Base64, URL encoding, gzip, clipboard, sleep and debug-only logging.
 */
package jp.co.talrovo.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * アプリ作成に便利そうな機能をまとめたクラス。
 */
public class VaUtil {
    /**
     * デバッグモード。
     */
    public static boolean debug = false;

    /**
     * VALib の説明用文字列。
     */
    public static String libName = "VALib (Android)";


  /**
   * VaUtil#init() に渡す shortcut 情報を保持するクラス。
   */
    public static class ShortcutInfo {
        /**
         * Label given to the launcher shortcut.
         */
        public String title;
        /**
         * Icon resource ID, resolved against the application context in createShortcut.
         */
        public int iconRes;
        /**
         * Class name of the activity the shortcut starts with ACTION_MAIN.
         */
        public String className;

        public ShortcutInfo(String _title, int _iconRes, String _className) {
            title = _title;
            iconRes = _iconRes;
            className = _className;
        }
    }

    // ライブラリ用ダイアログ ID の基準値。dialogIdBase + 1 と dialogIdBase + 2 をこのクラスで使用する。
    public static int dialogIdBase = 0;

    /**
     * Handles IDs other than the two reserved ones in createDialog and updateDialog; init and both
     * showDialog methods set it to null.
     */
    private static DialogProvider dialogProvider = null;
    /**
     * Called by OkClickListener when the OK dialog's button is pressed; set by showOkDialog.
     */
    static OkListener okListener = null;

    /**
     * 進行状態ダイアログ用のダイアログ ID は {@code dialogIdBase + 2} を使用する。<br>
     * non-null であれば、進行状態ダイアログの表示中を表す。<br>
     * dismissProgress() などの呼び出しで null にリセットする。
     */
    public static ProgressDialog progressDialog = null;
    /**
     * 進行状態ダイアログで処理中であることを示すフラグ。<br>
     * true の間は showCancelling() でキャンセル中のメッセージを表示する。
     */
    public static boolean progressCancellable = false;

    /**
     * Shared by all ConfirmDialogFragment instances: showConfirm overwrites it and the click
     * listeners read it.
     */
    public static ConfirmDialogFragment.ConfirmListener confirmListener = null;

    // init() で渡される設定値。
    public static int configValue = 0;

    /**
     * this class を使用する前のイニシャライザー。
     * @param context Application Context またはアクティビティ (必須)。
     * @param _dialogIdBase 独自ダイアログ ID の基準となる値 (必須)。
     * @param _configValue 設定値。
     * @param shortcutInfo VaUtil.ShortcutInfo オブジェクト (オプション)。
     */
    public static void init(Context context, int _dialogIdBase, int _configValue, ShortcutInfo shortcutInfo) {
        // The application context is used for the toast and the shortcut broadcast, so passing an
        // Activity works the same as passing the Application.
        context = context.getApplicationContext();
        dialogIdBase = _dialogIdBase;
        // Resets the shared dialog state; after a second init progressDialog is null, so the next
        // showProgress shows the dialog again even if one was open.
        dialogProvider = null;
        okListener = null;
        progressDialog = null;
        progressCancellable = false;
        configValue = _configValue;
        showBuildWarnings(context);
        createShortcut(context, shortcutInfo);
    }

    /**
     * まだ作成していない場合だけ (プリファレンスに記録)、アイコンをランチャーに追加する。
     * @param context Application Context。
     * @param shortcutInfo VaUtil.ShortcutInfo オブジェクト。追加するアイコンに関する情報。
     * この値が null の場合は何もしない。
     */
    public static void createShortcut(Context context, ShortcutInfo shortcutInfo) {
        // A null shortcutInfo skips everything, including the preference read.
        if (shortcutInfo != null) {
            final SharedPreferences sp = context.getSharedPreferences("VAMarketPref", Context.MODE_PRIVATE);
            // The create_shortcut flag in VAMarketPref limits this to one broadcast until the app
            // data is cleared; the flag is set whether or not a launcher acts on the broadcast.
            if (! sp.getBoolean("create_shortcut", false)) {
                Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
                shortcutIntent.setClassName(context, shortcutInfo.className);
                Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutInfo.title);
                // Asks the launcher not to add a second icon with the same name.
                intent.putExtra("duplicate", false);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, shortcutInfo.iconRes));
                context.sendBroadcast(intent);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("create_shortcut", true);
                // apply writes to disk asynchronously, but the in-memory value is true at once, so
                // a second call in the same process also skips.
                editor.apply();
            }
        }
    }

    /**
     * リリース前に直すべき設定をチェックし、あればトーストで警告する。
     * @param context Application Context
     */
    private static void showBuildWarnings(Context context) {
        String warnMessage = "";
        final PackageManager pm = context.getPackageManager();
        // debug must already be set before init for this check to see it.
        if (debug) {
            warnMessage += "- デバッグ中です。\n";
        }
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            // Reads the manifest's debuggable flag; if the package lookup fails the check is
            // skipped and no warning is added.
            if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
                warnMessage += "- manifest のデバッグフラグが ON になっています。\n";
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // 呼び出し元のメソッド名が残っていれば難読化されていない。
        boolean notObfuscated = Thread.currentThread().getStackTrace()[2].getMethodName().indexOf("heckpac") != -1;
        if (notObfuscated) {
            warnMessage += "- 難読化されていません。\n";
        }

        // The toast appears only when at least one check added a line, one line per warning.
        if (! warnMessage.equals("")) {
            Toast.makeText(context, warnMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * ANDROID_ID とシリアル番号から端末ごとのハッシュ値 (MD5 の大文字 16 進文字列) を得る。
     * @param context Application Context
     * @return 端末ごとのハッシュ値
     * @throws NoSuchAlgorithmException MD5 が使えない場合
     */
    public static String getDeviceHash(Context context) throws NoSuchAlgorithmException {
        // Each part stays empty when its source returns null, so the hash is built from whichever
        // parts exist.
        String[] idUnit = {"", ""};
        String deviceId = null;
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId != null) {
            idUnit[0] = deviceId;
        }
        // The serial is appended to ANDROID_ID with no separator, e.g. "abc" and "123" are hashed
        // as "abc123".
        deviceId = Build.SERIAL;
        if (deviceId != null) {
            idUnit[1] = deviceId;
        }
        String idString = idUnit[0] + idUnit[1];
        MessageDigest md = MessageDigest.getInstance("MD5");
        String vaHash = idString;
        if (md != null) {
            StringBuffer hexBuf = new StringBuffer();
            md.update(idString.getBytes(), 0, idString.length());
            byte[] digest = md.digest();
            // Each byte becomes two hex digits: 0x0a masks to 10, which is at most 0xf, so a
            // leading "0" gives "0a", later "0A"; the 16 MD5 bytes give 32 characters.
            for (int i=0; i<digest.length; i++) {
                int dget = Integer.valueOf(digest[i] & 0xff);
                if (dget <= 0xf) {
                    hexBuf.append("0");
                }
                hexBuf.append(Integer.toHexString(dget));
            }
            // Upper case here, while sha1Hex and sha256Hex return lower case.
            vaHash = hexBuf.toString().toUpperCase(Locale.getDefault());
        }
        return vaHash;
    }

    /**
     * Acts only while progressCancellable is true, i.e. after showProgress opened a dialog and
     * before cancelProgress or resetProgress; it shows the progress ID again so updateDialog swaps
     * in the cancel message.
     */
    public static void showCancelling(Activity activity) {
        if (progressCancellable) {
            Bundle args = new Bundle();
            args.putString("message", "処理をキャンセル中…。");
            VaUtil.showDialogWithArgs(activity, VaUtil.dialogIdBase + 2, args);
        }

    }

    /**
     * Does nothing when no progress dialog is tracked; clears the field before dismissing so the
     * next showProgress shows the dialog again, and leaves progressCancellable as it was, unlike
     * cancelProgress.
     */
    public static void dismissProgress(Activity activity) {
        if (VaUtil.progressDialog != null) {
            VaUtil.progressDialog = null;
            VaUtil.dismissDialog(activity, VaUtil.dialogIdBase + 2);
        }
    }

    /**
     * Clears the tracking fields only; a dialog still on screen is neither dismissed nor removed.
     */
    public static void resetProgress() {
        VaUtil.progressDialog = null;
        VaUtil.progressCancellable = false;
    }

    /**
     * このクラスで使用するダイアログ (OK ダイアログ、進行状態ダイアログ) を作成する。<br>
     * それ以外の id は dialogProvider に任せる。
     * @param activity アクティビティ。
     * @param id ダイアログ id。
     * @param args bundle オブジェクト。
     * @return Dialog オブジェクト。対応するダイアログがないなら null を返す。
     */
    public static Dialog createDialog(Activity activity, int id, Bundle args) {
        Dialog dialog = null;
        // 進行状態表示用の設定
        if (id == dialogIdBase + 2) {
            // Creation also records the dialog in progressDialog, so it is tracked as shown from
            // this point.
            VaUtil.progressDialog = new ProgressDialog(activity);
            // 表示時は updateDialog で reset されるので dummy でよい。
            VaUtil.progressDialog.setMessage("dummy");
            // Not cancelable, so the back key does not close it; it is closed through
            // dismissDialog.
            VaUtil.progressDialog.setCancelable(false);
            dialog = VaUtil.progressDialog;
        // ok ダイアログ表示用の設定
        } else if (id == dialogIdBase + 1) {
            // Title and message are placeholders that updateDialog replaces from the args; the OK
            // button reaches okListener through OkClickListener.
            AlertDialog.Builder adb = new AlertDialog.Builder(activity);
            adb.setCancelable(false);
            adb.setTitle("dummy");
            adb.setMessage("dummy");
            adb.setPositiveButton("OK", new OkClickListener());
            dialog = adb.create();
        // それ以外は dialogProvider に任せる。
        } else if (dialogProvider != null) {
            dialog = dialogProvider.createDialog(id, args);
        }
        return dialog;
    }

    /**
     * Fills the reserved dialogs from args on each show; for the OK dialog a null title or message
     * keeps the text the dialog already had, which is the placeholder on first show.
     */
    public static void updateDialog(int id, Dialog dialog, Bundle args) {
        // タイトル、メッセージを更新する。
        if (id == dialogIdBase + 1) {
            if (args != null) {
                String title = args.getString("title");
                String message = args.getString("message");
                if (title != null)
                    dialog.setTitle(title);
                if (message != null)
                    ((AlertDialog)dialog).setMessage(message);
            }
        } else if (id == dialogIdBase + 2) {
            // Activity-managed dialogs are reused across showDialog calls, so the dialog is
            // registered again here after dismissProgress or cancelProgress cleared the field.
            VaUtil.progressDialog = (ProgressDialog)dialog;
            if (args != null) {
                String message = args.getString("message");
                // A missing or empty message keeps the previous text, e.g. "dummy" on the first
                // show.
                if (message != null && !message.isEmpty()) {
                    VaUtil.progressDialog.setMessage(message);
                }
            }
        } else if (dialogProvider != null) {
            dialogProvider.updateDialog(id, dialog, args);
        }
    }

    /**
     * Callback for the OK dialog's button, stored in okListener by showOkDialog.
     */
    public static interface OkListener {
        void onConfirm();
    }
    /**
     * Supplies and updates dialogs for non-reserved IDs; the Dialog returned by createDialog is
     * passed on unchanged.
     */
    public static interface DialogProvider {
        Dialog createDialog(int id, Bundle args);
        void updateDialog(int id, Dialog dialog, Bundle args);
    }

    // dialogProvider をリセットし、ダイアログを表示する。
    public static void showDialogReset(Activity activity, int id) {
        // Clears dialogProvider first, as showDialogWithArgs also does, so every show through this
        // class runs with no provider.
        dialogProvider = null;
        VaUtil.showDialog(activity, id);
    }
    /**
     * The args reach createDialog and updateDialog through the Activity dialog callbacks.
     */
    public static void showDialogWithArgs(Activity activity, int id, Bundle args) {
        dialogProvider = null;
        VaUtil.showDialogInternal(activity, id, args);
    }

    /**
     * okListener is static, so a second call replaces the listener of an OK dialog that is still
     * open; the log line appears only in debug mode.
     */
    public static void showOkDialog(Activity activity, String title, String message, OkListener listener) {
        logMessage("show_ok_dialog()");
        VaUtil.okListener = listener;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        VaUtil.showDialogWithArgs(activity, VaUtil.dialogIdBase + 1, args);
    }
    /**
     * 進行状態ダイアログを表示する。すでに表示中ならメッセージだけを更新する。
     * @param activity アクティビティ
     * @param msg 表示するメッセージ。
     */
    public static void showProgress(Activity activity, String msg) {
        // The first call shows the progress ID with msg and marks it cancellable; while the dialog
        // is tracked, later calls only change its message, e.g. "50%" then "60%" reuse one dialog.
        if (VaUtil.progressDialog == null) {
            VaUtil.progressCancellable = true;
            Bundle args = new Bundle();
            args.putString("message", msg);
            VaUtil.showDialogWithArgs(activity, VaUtil.dialogIdBase + 2, args);
        } else {
            VaUtil.progressDialog.setMessage(msg);
        }
    }
    /**
     * Turns cancelation off first so showCancelling stops, then dismisses the same way
     * dismissProgress does.
     */
    public static void cancelProgress(Activity activity) {
        VaUtil.progressCancellable = false;
        if (VaUtil.progressDialog != null) {
            VaUtil.progressDialog = null;
            VaUtil.dismissDialog(activity, VaUtil.dialogIdBase + 2);
        }
    }

    /**
     * ARGB_8888 の生データを PNG ファイルとして保存する。
     * @return 成功時 1、失敗時 0。
     */
    public static int saveRawAsPng(String fname, byte[] buf, int width, int height) {
        // buf must hold width * height * 4 bytes, e.g. 100 x 50 needs 20000. Only
        // FileNotFoundException and a failed compress return 0; other exceptions propagate. PNG
        // is lossless, so the 100 is ignored.
        int ret = 0;
        FileOutputStream fos = null;
        try {
            File file = new File(fname);
            fos = new FileOutputStream(file);
            ByteBuffer byteBuffer = ByteBuffer.wrap(buf);
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(byteBuffer);
            if (bmp.compress(Bitmap.CompressFormat.PNG, 100, fos))
                ret = 1;
        } catch (FileNotFoundException e) {
        } finally {
            // fos is null when the file could not be opened; the exception from close is caught
            // here.
            try{ fos.close(); } catch (Exception e) { }
        }
        return ret;
    }
    /**
     * ARGB_8888 の生データを指定品質の JPEG ファイルとして保存する。
     * @return 成功時 1、失敗時 0。
     */
    public static int saveRawAsJpeg(String fname, byte[] buf, int width, int height, int quality) {
        // Same flow as saveRawAsPng: buf needs width * height * 4 bytes, quality 0 to 100 goes to
        // Bitmap.compress, and only a failed open or a false compress returns 0.
        int ret = 0;
        FileOutputStream fos = null;
        try {
            File file = new File(fname);
            fos = new FileOutputStream(file);
            ByteBuffer byteBuffer = ByteBuffer.wrap(buf);
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(byteBuffer);
            if (bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos))
                ret = 1;
        } catch (FileNotFoundException e) {
        } finally {
            try{ fos.close(); } catch (Exception e) { }
        }
        return ret;
    }

    /**
     * 指定した path における利用可能なストレージ容量を bytes で返す。
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableBytes(String path) {
        StatFs stat = new StatFs(path);
        long availBlocks = stat.getAvailableBlocks();
        long blockSize = stat.getBlockSize();
        // Both counts are longs before multiplying, e.g. 1,000,000 blocks of 4096 bytes give
        // 4,096,000,000 without int overflow.
        return availBlocks * blockSize;
    }

    /**
     * 指定されたパスのファイルを破棄する。
     */
    public static void deleteFile(String fileName) {
        File f = new File(fileName);
        // The boolean result is discarded, so a missing file or a failed delete goes unreported.
        f.delete();
    }

    /**
     * 指定されたパスのファイルが実在するか否か。
     */
    public static boolean fileExists(String fileName) {
        File f = new File(fileName);
        return f.exists();
    }

    public static void writeTextFile(String target, String data) throws IOException {
        // getParentFile is null for a bare file name, so target needs a directory part.
        File parent = new File(target).getParentFile();
        if (! parent.exists()) {
            // The mkdirs result is not checked; a failure shows up as an IOException from
            // FileOutputStream.
            parent.mkdirs();
        }
        // Overwrites any existing file; data is written as UTF-8.
        FileOutputStream os = new FileOutputStream(target);
        OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");
        writer.write(data);
        writer.close();
    }

    public static String readTextFile(String fname) throws IOException {
        String ret = "";
        FileInputStream fis = null;
        try {
            File file = new File(fname);
            fis = new FileInputStream(file);
            // readStream drops line breaks, so a file holding "a\nb" reads back as "ab".
            ret = readStream(fis);
        } finally {
            // fis is null only if opening failed, and that exception then propagates.
            if (fis != null) {
                fis.close();
            }
        }
        return ret;
    }

    /**
     * ストリームから UTF-8 の文字列を得るユーティリティ。改行は取り除かれる。
     * @param is inputStream オブジェクト。
     * @return is から得られた文字列。
     */
    public static String readStream(InputStream is) throws IOException {
        BufferedReader br = null;
        String ret = "";
        try {
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            // readLine strips \n, \r and \r\n, so lines are joined with no separator; an empty
            // stream gives "".
            while ((line = br.readLine()) != null) {
                ret = ret + line;
            }
        } finally {
            if (br != null) {
                // Closing the reader also closes is, so the caller's stream is closed on return.
                br.close();
            }
        }
        return ret;
    }

    /**
     * digest() completes and resets md, so all data must be fed in first and a second call no
     * longer gives the same result.
     */
    public static String digestToHex(MessageDigest md) {
        byte[] digest = md.digest();
        StringBuffer buf = new StringBuffer(digest.length * 2);
        String temp;

        for (int i = 0; i < digest.length; i++) {
            temp = Integer.toHexString(digest[i] & 0xff);
            // Single-digit values get a leading "0", e.g. 0x05 gives "05"; the upper-case result
            // has two characters per byte, 40 for SHA-1.
            if (temp.length() == 1) {
                buf.append("0");
            }
            buf.append(temp);
        }
        return buf.toString().toUpperCase();
    }

    /**
     * SHA-1 ハッシュの 16 進文字列の生成。
     * @param target ハッシュを取るデータ。
     * @return SHA-1 の値 (小文字の 16 進文字列)。
     */
    public static String sha1Hex(byte[] target) throws NoSuchAlgorithmException {
        // Same hex conversion as digestToHex, but lower case; the 20 SHA-1 bytes give 40
        // characters.
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        String hexString = "";

        md.update(target, 0, target.length);
        byte[] digest = md.digest();
        for (int i = 0; i < digest.length; i++) {
            int d = Integer.valueOf(digest[i] & 0xff);
            if (d <= 0xf) {
                hexString += "0";
            }
            hexString += Integer.toHexString(d);
        }
        return hexString;
    }

    public static String sha1Hex(String target) throws NoSuchAlgorithmException {
        // getBytes uses the platform default charset, so the hash of non-ASCII text depends on it.
        return sha1Hex(target.getBytes());
    }

    /**
     * The 32 SHA-256 bytes give 64 lower-case hex characters.
     */
    public static String sha256Hex(byte[] target) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        String hexString = "";

        md.update(target,0, target.length);
        byte[] digest = md.digest();
        for (int i = 0; i < digest.length; i++) {
            int d = Integer.valueOf(digest[i] & 0xff);
            if (d <= 0xf) {
                hexString += "0";
            }
            hexString += Integer.toHexString(d);
        }
        return hexString;
    }

    public static String sha256Hex(String target) throws NoSuchAlgorithmException {
        // Same default-charset conversion as sha1Hex(String).
        return sha256Hex(target.getBytes());
    }

    public static String hmacSha1Hex(byte[] target, String key)
            throws InvalidKeyException, NoSuchAlgorithmException {
        String hexString = "";
        // The key string's default-charset bytes are used directly as the HMAC key.
        SecretKeySpec secret = new SecretKeySpec(key.getBytes(), "hmacSHA1");
        Mac mac = Mac.getInstance("hmacSHA1");
        mac.init(secret);
        byte[] digest = mac.doFinal(target);
        // The 20 HMAC-SHA1 bytes give 40 lower-case hex characters.
        for (int i = 0; i < digest.length; i++) {
            int d = Integer.valueOf((int) digest[i] & 0xff);
            if (d <= 0xf) {
                hexString += "0";
            }
            hexString += Integer.toHexString(d);
        }
        return hexString;
    }

    /**
     * HMAC-SHA256 の 16 進文字列の生成。
     * @param target 署名するデータ。
     * @param key 鍵文字列。
     * @return HMAC-SHA256 の値 (小文字の 16 進文字列)。
     */
    public static String hmacSha256Hex(byte[] target, String key)
            throws InvalidKeyException, NoSuchAlgorithmException {
        String hexString = "";
        // The key string's default-charset bytes are used directly as the HMAC key.
        SecretKeySpec secret = new SecretKeySpec(key.getBytes(), "hmacSHA256");
        
        Mac mac = Mac.getInstance("hmacSHA256");
        mac.init(secret);
        byte[] digest = mac.doFinal(target);
        // The 32 HMAC-SHA256 bytes give 64 lower-case hex characters.
        for (int i = 0; i < digest.length; i++) {
            int d = Integer.valueOf(digest[i] & 0xff);
            if (d <= 0xf) {
                hexString += "0";
            }
            hexString += Integer.toHexString(d);
        }
        return hexString;
    }

    public static byte[] rsaEncrypt(byte[] publicKey, byte[] target)
            throws InvalidKeyException, NoSuchAlgorithmException,
                InvalidKeySpecException, BadPaddingException,
                IllegalBlockSizeException, NoSuchPaddingException {
        // publicKey must be the DER bytes of an X.509 SubjectPublicKeyInfo.
        X509EncodedKeySpec pubSpec = new X509EncodedKeySpec(publicKey);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        PublicKey pKey = kf.generatePublic(pubSpec);

        // PKCS#1 v1.5 encrypts a single block: target may be at most the key size minus 11 bytes,
        // e.g. 245 bytes for a 2048-bit key, and longer input throws IllegalBlockSizeException.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pKey);

        return cipher.doFinal(target);
    }

    public static String base64Encode(byte[] target) {
        // DEFAULT breaks the output into lines of 76 characters and ends it with a newline.
        return Base64.encodeToString(target, Base64.DEFAULT);
    }

    public static byte[] base64Decode(String target) {
        return Base64.decode(target, Base64.DEFAULT);
    }

    /**
     * utf-8 の URL エンコード処理。
     * @param url エンコードする文字列。
     * @return エンコードされた文字列。
     * @throws UnsupportedEncodingException utf-8 が使えない場合
     */
    public static String urlEncode(String url) throws UnsupportedEncodingException {
        String ret = null;
        // Form encoding: spaces become "+", e.g. "a b&c" gives "a+b%26c".
        ret = URLEncoder.encode(url, "utf-8");
        return ret;
    }
    /**
     * utf-8 の URL デコーダ
     * @param url デコードする文字列。
     * @return デコードされた文字列。
     * @throws UnsupportedEncodingException utf-8 が使えない場合
     */
    public static String urlDecode(String url) throws UnsupportedEncodingException {
        String ret = null;
        // Turns "+" back into a space; a malformed % sequence throws IllegalArgumentException.
        ret = URLDecoder.decode(url, "utf-8");
        return ret;
    }

    public static byte[] gzipCompress(byte[] target) throws IOException {
        // 1024 is the chunk size and the initial capacity of the output buffer, which grows as
        // needed.
        final int BUF_SIZE = 1024;
        ByteArrayInputStream bais = null;  
        ByteArrayOutputStream baos = null;  
        GZIPOutputStream gos = null;  
        try {
            bais = new ByteArrayInputStream(target);
            baos = new ByteArrayOutputStream(BUF_SIZE);
            gos = new GZIPOutputStream(baos);
            int count;
            byte[] _buf = new byte[BUF_SIZE];
            while ((count = bais.read(_buf)) >= 0) {
                gos.write(_buf, 0, count);
            }
            // finish writes the gzip trailer before baos is read, so the returned bytes form a
            // complete stream.
            gos.finish();
            return baos.toByteArray();
        } finally {
            if (gos != null) {
                gos.close();
            }
            if (baos != null) {
                baos.close();
            }
            if (bais != null) {
                bais.close();
            }
        }
    }

    public static byte[] gzipDecompress(byte[] b) throws IOException {
        GZIPInputStream gis = null;
        ByteArrayInputStream bais = null;
        ByteArrayOutputStream baos = null;  
        try {
            bais = new ByteArrayInputStream(b);
            // The GZIPInputStream constructor reads the header, so input that is not gzip throws
            // an IOException here.
            gis = new GZIPInputStream(bais);
            baos = new ByteArrayOutputStream(1024);
            int count;
            byte _buf[] = new byte[1024];
            while ((count = gis.read(_buf, 0, _buf.length)) >= 0) {
                baos.write(_buf,0,count);
            }
            return baos.toByteArray();
        } finally {
            if (baos != null) {
                baos.close();
            }
            if (gis != null) {
                gis.close();
            }
            if (bais != null) {
                bais.close();
            }
        }
    }

    /**
     * text をクリップボードに格納する。
     * @param text 格納する文字列。
     */
    public static void copyToClipboard(Context context, String text) {
        // Uses the text-only android.text.ClipboardManager; the cast holds because the clipboard
        // service's class extends it.
        ClipboardManager cm =
                (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
    }

    /**
     * 指定ミリ秒だけスリープする。割り込みは無視する。
     * @param p sleep させたいミリ秒数。
     */
    public static void sleep(long p) {
        try {
            // An interrupt ends the sleep early, and the thread's interrupt flag stays cleared
            // because the exception is swallowed.
            Thread.sleep(p);
        } catch (final InterruptedException e) {
            // ignore when sleep ...
        }
    }

    /**
     * 指定ダイアログを表示する。
     */
    private static void showDialog(Activity activity, int id) {
        // Activity-managed dialog: onCreateDialog runs only on the first show of an ID, and
        // onPrepareDialog runs on every show.
        activity.showDialog(id);
    }
    /**
     * 指定ダイアログを表示する。
     */
    private static void showDialogInternal(Activity activity, int id, Bundle args) {
        activity.showDialog(id, args);
    }

    /**
     * 指定ダイアログの Dismiss。
     * @param activity アクティビティオブジェクト。
     * @param id ダイアログ id。
     */
    public static void dismissDialog(Activity activity, int id) {
        // Hides the dialog but keeps it, so the next show of that ID reuses it without
        // createDialog.
        activity.dismissDialog(id);
    }

    public static void removeDialog(Activity activity, int id) {
        // Discards the stored dialog, so the next show of that ID calls createDialog again.
        activity.removeDialog(id);
    }

    /**
     * ログ表示（エラー）。
     * @param tag ログのタグ。
     * @param message 表示するメッセージ。
     */
    public static void logError(String tag, String message) {
        // Logs only when debug is true; a null message is logged as "(null)".
        if (VaUtil.debug) {
            if (message == null) {
                message = "(null)";
            }
            Log.e(tag, message);
        }
    }
    /**
     * ログ表示（標準）。
     * @param message 表示するメッセージ。
     */
    public static void logMessage(String message) {
        if (VaUtil.debug) {
            if (message == null) {
                message = "(null)";
            }
            // Also logged at error level, under the fixed tag "[VALib]".
            Log.e("[VALib]", message);
        }
    }

}
