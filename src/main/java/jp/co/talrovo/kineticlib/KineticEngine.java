/*
 * Connects an Android activity to a native game core held in KineticNativeInterface. The activity
 * passes its lifecycle, menu, back key, new intents and dialog events here, and each one becomes a
 * Jni* call made inside synchronized(lock), with any exception shown as a toast through showError.
 * The native side calls back the other way to start HTTP requests, swap the GL view for video,
 * show dialogs and web views, schedule alarms, run downloads and purchases, and send analytics.
 * Many of these calls post a runnable to the UI thread, and several run inline instead when
 * activity is null. HttpFetchTask streams each response back through onReceiveHeader,
 * onReceiveData and then onFinishConnect or onConnectError, using one cookie store that is
 * mirrored to the web view's CookieManager. onCreate must run first, because it creates lock, the
 * id pool, the cookie store, the native interface and the root layout that later calls use.
 */
package jp.co.talrovo.kineticlib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import jp.co.talrovo.common.VaUtil;
import jp.co.talrovo.vaanigemalib.downloader.FileDownloadTask;
import jp.co.talrovo.vaanigemalib.downloader.MarketDownloader;
import jp.co.talrovo.vaanigemalib.downloader.VAAnigemaLibDownloadService4;

public class KineticEngine {
    public static String pendingMessage = null;
    public Context context = null;
    public Activity activity = null;
    /**
     * Monitor created in onCreate and held around the native callbacks. It keeps UI-thread
     * lifecycle calls and HttpFetchTask's worker-thread callbacks from running native code at the
     * same time. It is null before onCreate, so a synchronized block reached earlier throws.
     */
    public Object lock = null;
    /**
     * True only from the end of onResume to the start of onPause; startVideo and restartVideo do
     * nothing while it is false.
     */
    public boolean resumed = false;
    public KineticNativeInterface nativeInterface = null;
    public RelativeLayout rootLayout = null;
    public KineticSurfaceView glView = null;
    public AdView adView = null;
    public TouchGuardLinearLayout videoContainer = null;
    public TouchGuardVideoView videoView = null;
    /**
     * Set by openWebView before its runnable is posted, so isWebViewOpen already reports true
     * before webNoticeBar exists.
     */
    public boolean webViewOpening = false;
    public WebNoticeBar webNoticeBar = null;
    public boolean movieStarting = false;
    /**
     * Volume last passed to startVideo; it is stored here, not applied by this class.
     */
    public int videoVolume = 0;
    /**
     * Single-thread scheduler that runs DrawFrameTask every 100 ms while a video is shown;
     * startVideo creates it and releaseVideo shuts it down and clears it.
     */
    public ScheduledExecutorService progressExecutor = null;
    /**
     * HTTP tasks keyed by request id; onDestroy cancels each task still held here.
     */
    SparseArray<HttpFetchTask> pendingTasks = null;
    /**
     * Passed to every request, so AndroidHttpClient reads cookies from cookieStore and saves new
     * ones there.
     */
    private HttpContext httpContext = null;
    private CookieStore cookieStore = null;
    /**
     * Domain of the last cookie that pushCookies copied out; pullCookies reads web view cookies
     * back only for this domain.
     */
    private String cookieDomain = null;
    /**
     * Input field of the name dialog, built by createNameDialog and filled later by
     * prepareNameDialog.
     */
    EditText editText = null;
    /**
     * Free ids that allocateId hands out from the end of the list; nextId is the exclusive upper
     * bound of every id created so far.
     */
    public ArrayList<Integer> idPool = null;
    public int nextId = 0;
    /**
     * Starts at 13, the same value initRenderSleepTimeMillis restores.
     */
    public int renderSleepTimeMillis = 13;
    public KineticPurchaseManager downloader = null;
    /**
     * Set through setGameData; the googlePlay* and getGame* lookups read it, so it must be set
     * before they are called.
     */
    public PluginBase gameData = null;
    public FirebaseAnalytics analytics = null;
    private int reserved = 0;

    /**
     * Runs one HTTP request on an AsyncTask worker thread, streams header and body to the native
     * side as they arrive, and reports the outcome on the UI thread.
     */
    class HttpFetchTask extends AsyncTask<Void, Void, Void> {
        private int requestId = 0;
        private HttpUriRequest request = null;
        /**
         * Stays null on success. The first caught exception sets it to a user-facing text, which
         * makes showResult take the error path.
         */
        private String errorMessage = null;

        @Override
        protected Void doInBackground(Void... params) {
            return fetch(params);
        }

        /**
         * AsyncTask calls this instead of onPostExecute once the task is cancelled.
         * onCancelledResult does nothing, so a cancelled request gets neither a finish callback
         * nor an error callback.
         */
        @Override
        protected void onCancelled(Void result) {
            onCancelledResult(result);
        }

        /**
         * Runs on the UI thread after fetch has returned.
         */
        @Override
        protected void onPostExecute(Void result) {
            showResult(result);
        }

        protected void onCancelledResult(Void result) {
        }

        public HttpFetchTask(int requestId, HttpUriRequest request) {
            this.requestId = requestId;
            this.request = request;
            this.errorMessage = null;
        }

        /**
         * A new client is created for each request and closed in finally, so no client outlives
         * its task, whether the request succeeds or fails.
         */
        protected Void fetch(Void... params) {
            AndroidHttpClient client = null;
            try {
                VaUtil.logMessage(this.request.getURI().toString());
                client = AndroidHttpClient.newInstance(AppConfig.USER_AGENT);
                // Running with the shared httpContext sends the stored cookies and keeps any
                // cookies from the response in cookieStore.
                HttpResponse response = client.execute(this.request, httpContext);
                // The header is reported before any body data, so the native side gets status and
                // length first. getContentLength is negative when the length is unknown, and for a
                // gzip body it counts compressed bytes, not the bytes later passed to
                // onReceiveData.
                long length = response.getEntity().getContentLength();
                int statusCode = response.getStatusLine().getStatusCode();
                onReceiveHeader(this.requestId, length, statusCode, response.getAllHeaders());
                InputStream entryStream = response.getEntity().getContent();
                // Only the first Content-Encoding header is checked; a gzip body is inflated while
                // it streams.
                Header thisHeader = response.getFirstHeader("Content-Encoding");
                if (thisHeader != null && thisHeader.getValue().equalsIgnoreCase("gzip")) {
                    entryStream = new GZIPInputStream(entryStream);
                }
                // Chunks are at most 1024 bytes. The next read refills this same array, so a
                // consumer that keeps data must copy the first read bytes.
                byte[] bytes = new byte[1024];
                // The loop ends at end of stream, where read returns -1, or once cancel() has been
                // called; the check runs before each chunk is forwarded.
                for (int read = entryStream.read(bytes); read > 0 && !isCancelled(); read = entryStream.read(bytes)) {
                    onReceiveData(this.requestId, bytes, read);
                }
                // Reached only after the whole body was read with no exception; it copies the
                // response's cookies to the web view.
                pushCookies();
            } catch (FileNotFoundException fileNotFoundException) {
                this.errorMessage = "ダウンロードしようとしたファイルが見つかりませんでした。";
            } catch (ConnectTimeoutException connectTimeoutException) {
                this.errorMessage = "タイムアウトが発生しました。ネットワークが ON になっているかを確認して下さい。";
            } catch (UnknownHostException unknownHostException) {
                this.errorMessage = "ホストが見つかりませんでした。ネットワークが ON になっているかを確認して下さい。";
            } catch (ConnectException connectException) {
                this.errorMessage = "ホストに接続できませんでした。ネットワークが ON になっているかを確認して下さい。";
            } catch (SocketTimeoutException socketTimeoutException) {
                this.errorMessage = "タイムアウトが発生しました。電波状態の良好なところで再度お試し下さい。";
            } catch (SocketException socketException) {
                this.errorMessage = "ソケットエラーが発生しました。電波状態が不安定な可能性があります。";
            } catch (ClientProtocolException clientProtocolException) {
                this.errorMessage = "クライアントのプロトコルエラーです。" + clientProtocolException.toString();
            } catch (IOException iOException) {
                this.errorMessage = "IO エラーです。" + iOException.toString();
            } finally {
                if (client != null) {
                    client.close();
                }
            }
            return null;
        }

        /**
         * Called once for each task that was not cancelled: with an error message the native side
         * gets onConnectError with code 0, otherwise onFinishConnect.
         */
        protected void showResult(Void result) {
            if (this.errorMessage != null) {
                onConnectError(this.requestId, 0, this.errorMessage);
            } else {
                KineticEngine.this.onFinishConnect(this.requestId);
            }
        }
    }

    /**
     * analytics is assigned only at the end of onCreate, so this method and logFirebaseEvent
     * require onCreate to have run.
     */
    public void setUserProperty(String key, String value) {
        VaUtil.logMessage("Firebase: firebase_func_set_user_property: (" + key + ", " + value + ")");
        analytics.setUserProperty(key, value);
    }

    /**
     * params must be non-null, because it is logged through toString before it is sent.
     */
    public void logFirebaseEvent(String eventName, Bundle params) {
        VaUtil.logMessage("Firebase: firebase_func_log_event: " + eventName + "(" + params.toString() + ")");
        analytics.logEvent(eventName, params);
    }

    /**
     * Uses only the AppsFlyer singleton and no engine state, so it works before onCreate.
     */
    public void setAppsFlyerUser(String userId) {
        VaUtil.logMessage("AppsFlyer: setCustomerUserId: " + userId);
        AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(userId));
    }

    /**
     * Needs context, which onDestroy clears.
     */
    public void trackAppsFlyerEvent(String eventName, HashMap<String, Object> params) {
        VaUtil.logMessage("AppsFlyer: appsflyer_func_track_event: " + eventName + "(" + params.toString() + ")");
        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), eventName, params);
    }

    /**
     * Same as trackAppsFlyerEvent, with the event name fixed to af_level_achieved.
     */
    public void trackLevelAchieved(HashMap<String, Object> params) {
        VaUtil.logMessage("AppsFlyer: appsflyer_func_track_event: LEVEL_ACHIEVED(" + params.toString() + ")");
        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "af_level_achieved", params);
    }

    /**
     * Like the other forwarding methods, this runs the native call under lock and turns an
     * exception into a toast through showError, so the exception does not reach the activity.
     */
    public void onLowMemory() {
        synchronized (lock) {
            try {
                nativeInterface.JniOnLowMemory();
            } catch (Exception e) {
                showError(e.toString());
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The native side is told about the menu, and the false return tells the activity to show no
     * options menu.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        synchronized (lock) {
            try {
                nativeInterface.JniOnCreateOptionsMenu();
            } catch (Exception e) {
                showError(e.toString());
            }
        }
        return false;
    }

    /**
     * Only intents that carry a data URI reach native code, as a string. Unlike the other
     * forwarding methods, an exception here is not caught.
     */
    public void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data != null) {
            synchronized (lock) {
                nativeInterface.JniOnNewIntentUri(data.toString());
            }
        }
    }

    /**
     * Dialog ids are offsets from AppConfig.dialogIdBase: +2000 name, +2001 edit box, +2002 edit
     * message. Any other id goes to VaUtil.
     */
    public Dialog onCreateDialog(int id, Bundle bundle) {
        if (id == AppConfig.dialogIdBase + 2000) {
            return createNameDialog(id, bundle);
        }
        if (id == AppConfig.dialogIdBase + 2001) {
            return createEditBoxDialog(id, bundle);
        }
        if (id == AppConfig.dialogIdBase + 2002) {
            return createEditMsgDialog(id, bundle);
        }
        return VaUtil.createDialog(activity, id, bundle);
    }

    /**
     * Uses the same id offsets as onCreateDialog; of the preparers called here, only
     * prepareNameDialog does any work.
     */
    public void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
        if (id == AppConfig.dialogIdBase + 2000) {
            prepareNameDialog(id, dialog, bundle);
        } else if (id == AppConfig.dialogIdBase + 2001) {
            prepareEditMsgDialog(id, dialog, bundle);
        } else if (id == AppConfig.dialogIdBase + 2002) {
            prepareEditBoxDialog(id, dialog, bundle);
        } else {
            VaUtil.updateDialog(id, dialog, bundle);
        }
    }

    /**
     * Called from HttpFetchTask's worker thread; holding lock keeps it from running native code
     * alongside the UI-thread callbacks.
     */
    public void onReceiveHeader(int requestId, long contentLength, int statusCode, Header[] headers) {
        synchronized (lock) {
            try {
                nativeInterface.JniOnReceiveHeader(requestId, contentLength, statusCode, headers);
            } catch (Exception e) {
                showError(e.toString());
            }
        }
    }

    /**
     * Only the first bytesRead bytes of data are valid; the rest of the array still holds bytes
     * from earlier reads.
     */
    public void onReceiveData(int requestId, byte[] data, long bytesRead) {
        synchronized (lock) {
            try {
                nativeInterface.JniOnReceiveData(requestId, data, bytesRead);
            } catch (Exception e) {
                showError(e.toString());
            }
        }
    }

    /**
     * Called on the UI thread from showResult after a request completed without error.
     */
    public void onFinishConnect(int requestId) {
        synchronized (lock) {
            try {
                nativeInterface.JniOnFinishConnect(requestId);
            } catch (Exception e) {
                showError(e.toString());
            }
        }
    }

    /**
     * HttpFetchTask passes 0 as errorCode; the message carries the reason.
     */
    public void onConnectError(int requestId, int errorCode, String errorMessage) {
        synchronized (lock) {
            try {
                nativeInterface.JniOnConnectError(requestId, errorCode, errorMessage);
            } catch (Exception e) {
                showError(e.toString());
            }
        }
    }

    public void websocketOpen(int handle, String url) {
    }

    public void websocketClose(int handle) {
    }

    public void websocketSend(int handle, String data) {
    }

    public void socketioConnect(int managerHandle, String url, String sid, String origin) {
    }

    public void socketioDisconnect(int managerHandle) {
    }

    public void socketioFree(int managerHandle) {
    }

    public void socketioSend(int managerHandle, String event, Object[] dataList) {
    }

    public void socketioSendWithAck(int managerHandle, String event, int[] dataKinds, String[] dataStrings, Object[] dataList) {
    }

    public void socketioSendCallback(int managerHandle, Object[] array, int ack) {
    }

    public void onOkEditBox(String text) {
        synchronized (lock) {
            try {
                nativeInterface.JniOnOkOnEditBox(text);
            } catch (Exception e) {
                showError(e.toString());
            }
        }
    }

    public void onOkEditMsg(String text) {
        synchronized (lock) {
            try {
                nativeInterface.JniOnOkOnEditMsg(text);
            } catch (Exception e) {
                showError(e.toString());
            }
        }
    }

    /**
     * Gets the text the dialog opened with, as passed to EditBoxCancelListener in
     * createEditBoxDialog, not the text the user typed.
     */
    public void onCancelEditBox(String initialText) {
        synchronized (lock) {
            try {
                nativeInterface.JniOnCancelOnEditBox(initialText);
            } catch (Exception e) {
                showError(e.toString());
            }
        }
    }

    /**
     * Works like onCancelEditBox, for the message dialog built by createEditMsgDialog.
     */
    public void onCancelEditMsg(String initialText) {
        synchronized (lock) {
            try {
                nativeInterface.JniOnCancelOnEditMsg(initialText);
            } catch (Exception e) {
                showError(e.toString());
            }
        }
    }

    /**
     * Creates the toast directly, so it belongs on the UI thread; showError posts to the UI thread
     * instead.
     */
    public void showToast(String text) {
        // The text is also logged at error level.
        Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
        VaUtil.logError("[KineticToast]", text);
    }

    public void logEngine(String text) {
        VaUtil.logError("[KineticEngine]", text);
    }

    /**
     * Only stores the two references and creates the purchase manager; the rest of the state is
     * built by onCreate.
     */
    public KineticEngine(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.downloader = new KineticPurchaseManager();
        this.gameData = null;
        this.analytics = null;
    }

    public void setGameData(PluginBase gameData) {
        this.gameData = gameData;
    }

    /**
     * The pool starts with only 0 and nextId at 1, so the first allocateId returns 0 without
     * growing the pool.
     */
    public void initIdPool() {
        this.idPool = new ArrayList<>();
        for (int i = 0; i < 1; i++) {
            this.idPool.add(Integer.valueOf(i));
        }
        this.nextId = 1;
    }

    /**
     * Trace from a fresh pool: 0 first, then 1 (the pool grows by [1,2) and nextId becomes 2),
     * then 3 and 2 (it grows by [2,4) and nextId becomes 4), then 7, 6, 5 and 4. A released id is
     * handed out before any new one.
     */
    public int allocateId() {
        // When the pool runs dry, add the ids [nextId, 2 * nextId) and double the bound
        if (this.idPool.size() == 0) {
            for (int i = this.nextId; i < this.nextId * 2; i++) {
                this.idPool.add(Integer.valueOf(i));
            }
            this.nextId *= 2;
        }
        // Taking from the end of the ArrayList makes the removal a constant-time operation.
        int id = this.idPool.get(this.idPool.size() - 1).intValue();
        this.idPool.remove(this.idPool.size() - 1);
        return id;
    }

    /**
     * An id already in the pool is not added again, so releasing it twice cannot give the same id
     * to two callers.
     */
    public void releaseId(int id) {
        if (!this.idPool.contains(Integer.valueOf(id))) {
            this.idPool.add(Integer.valueOf(id));
        }
    }

    /**
     * Order matters: lock, the id pool and pendingTasks exist before any native call, the cookie
     * store is attached to httpContext before any request can run, and JniOnInit runs before
     * JniOnCreate.
     */
    public void onCreate(Bundle bundle) {
        resumed = false;
        lock = new Object();
        // The hardware volume keys control game audio.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initIdPool();
        pendingTasks = new SparseArray<>();
        // The CookieSyncManager instance must exist before the cookie methods call
        // getInstance().sync().
        CookieSyncManager.createInstance(activity);
        CookieSyncManager.getInstance().startSync();
        httpContext = new BasicHttpContext();
        cookieStore = new BasicCookieStore();
        // "http.cookie-store" is the context attribute from which Apache HttpClient takes its
        // cookie store, so every request run with httpContext shares cookieStore.
        httpContext.setAttribute("http.cookie-store", cookieStore);
        nativeInterface = new KineticNativeInterface(this);
        nativeInterface.JniOnInit(AppConfig.cmdLine);
        synchronized (lock) {
            // A null bundle means a fresh start and passes 1; a start restored from saved state
            // passes 0.
            if (bundle == null) {
                nativeInterface.JniOnCreate(1);
            } else {
                nativeInterface.JniOnCreate(0);
            }
        }
        rootLayout = new RelativeLayout(activity);
        // The black background shows whenever no GL view or video covers the root layout.
        rootLayout.setBackgroundColor(Color.BLACK);
        activity.setContentView(rootLayout);
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    public void onStart() {
        synchronized (lock) {
            try {
                nativeInterface.JniOnStart();
            } catch (Exception e) {
                showError("onStart: " + e.toString());
            }
        }
    }

    public void marketLogin(boolean exceptionFlag) {
    }

    /**
     * The GL view is built on the first resume, and again if restartVideo removed it; otherwise
     * the existing view is simply resumed.
     */
    public void onResume() {
        synchronized (lock) {
            movieStarting = false;
            if (glView == null) {
                setupGlView();
            } else {
                glView.onResume();
            }
            try {
                nativeInterface.JniOnResume();
            } catch (Exception e) {
                showError("onResume: " + e.toString());
            }
            // Set only after JniOnResume returns, so a startVideo call reached from inside that
            // call is ignored.
            resumed = true;
        }
    }

    public void marketLogout() {
    }

    public String marketGetDeviceId() {
        return null;
    }

    public String marketGetSaveSharedKey() {
        return null;
    }

    public String marketGetSaveGameToken() {
        return null;
    }

    /**
     * resumed is cleared before the native pause, so video start requests made during the pause
     * are ignored. A playing video is stopped and released, and onResume does not bring it back.
     */
    public void onPause() {
        resumed = false;
        synchronized (lock) {
            try {
                nativeInterface.JniOnPause();
            } catch (Exception e) {
                showError("onPause: " + e.toString());
            }
        }
        if (glView != null) {
            glView.setVisibility(View.VISIBLE);
            glView.onPause();
        }
        if (videoView != null) {
            stopVideo();
        }
    }

    public void marketDeleteSaveGameToken() {
    }

    /**
     * With an activity, SaveStateRunnable is posted to the UI thread; without one,
     * onBoolStringEvent runs at once on the caller's thread. Several entry points below follow
     * this pattern.
     */
    public void setNativeFlag(String key, boolean value) {
        if (activity != null) {
            activity.runOnUiThread(new SaveStateRunnable(this, key, value));
        } else {
            onBoolStringEvent(key, value);
        }
    }

    public void onBoolStringEvent(String text, boolean value) {
    }

    public void startDownload(String text, boolean value) {
        if (activity != null) {
            activity.runOnUiThread(new RestoreStateRunnable(this, text, value));
        } else {
            downloadFile(text, value);
        }
    }

    public void marketDeleteSaveItemInHand(String itemId) {
    }

    /**
     * Checks the item through the purchase manager; CheckItemCallback2 gets the result together
     * with flag.
     */
    public void downloadFile(String key, boolean flag) {
        downloader.checkItem(activity, key, true, new CheckItemCallback2(this, flag));
    }

    public void startDownloadUi(String key, boolean flag) {
        if (activity != null) {
            activity.runOnUiThread(new ApplyStateRunnable(this, key, flag));
        } else {
            downloadPackage(key, flag);
        }
    }

    /**
     * Starts a purchase of the item; PurchaseCallback gets flag along with the result.
     */
    public void downloadPackage(String key, boolean flag) {
        downloader.purchaseItem(activity, key, true, new PurchaseCallback(this, flag));
    }

    public void marketDownload(String url, String localPath, String signUri, String signLocalPath, boolean keepStatusDialog, boolean silent) {
        logEngine("market_func_download");
        if (activity != null) {
            activity.runOnUiThread(new MarketDownloadRunnable(this, url, signUri, signLocalPath, keepStatusDialog, silent));
        } else {
            downloadMarketFile(url, signUri, signLocalPath, keepStatusDialog, silent);
        }
    }

    /**
     * Downloads a single file: url is the only entry in the list given to MarketDownloader,
     * together with the app key, data version and notification settings from AppConfig. The result
     * comes back through DownloadCallback.
     */
    public void downloadMarketFile(String url, String baseUrl, String subDirectory, boolean keepStatusDialog, boolean silent) {
        String downloadBaseUrl = baseUrl;
        // A null base URL falls back to AppConfig.defaultBaseUrl.
        if (baseUrl == null) {
            downloadBaseUrl = AppConfig.defaultBaseUrl;
        }
        logEngine("url = " + downloadBaseUrl);
        ArrayList<String> urlList = new ArrayList<>();
        urlList.add(url);
        MarketDownloader.start(activity, activity.getClass().getName(), AppConfig.appKey, AppConfig.dataVersion, downloadBaseUrl, urlList, null, subDirectory, AppConfig.downloadNotificationId, AppConfig.downloadIconResource, keepStatusDialog, silent, new DownloadCallback(this));
    }

    public void marketCancelDownload() {
        if (activity != null) {
            activity.runOnUiThread(new CancelDownloadRunnable(this));
        } else {
            cancelDownload();
        }
    }

    /**
     * Does nothing when MarketDownloader.service is null.
     */
    public void cancelDownload() {
        VAAnigemaLibDownloadService4 service = MarketDownloader.service;
        if (service != null) {
            service.cancelDownload();
        }
    }

    public void mobageGetCurrentUser() {
    }

    public void mobageLogout() {
    }

    public void mobageOpenDocumentLegal() {
    }

    public void mobageOpenDocumentAgreement() {
    }

    public void mobageOpenDocumentContact() {
    }

    public void mobageOpenPortal() {
    }

    public void mobageGetRemoteNotificationRequest() {
    }

    public void mobageAuthorizeToken(String authorizeToken) {
    }

    public void openFacebook(String url, String message) {
    }

    public void mobageOpenUserProfile(String userId) {
    }

    public void mobageSetRemoteNotificationRequest(boolean check) {
    }

    public void partyTrackSetDebugMode(boolean debugFlag) {
    }

    public void partyTrackStart(int storeType, String verKey) {
    }

    public void partyTrackSendPayment(String itemId, float price, String currencyCode, int quantity) {
    }

    public void partyTrackSendEvent(int id) {
    }

    public void partyTrackSetConfigure(String key, String value) {
    }

    public int mobageGetMarketType() {
        return 0;
    }

    /**
     * Converts bytes to KiB by integer division, so 1535 bytes gives 1; the result is 0 when there
     * is no service.
     */
    public int marketGetDownloadKbytes() {
        VAAnigemaLibDownloadService4 service = MarketDownloader.service;
        return service != null ? service.getProgress() / 1024 : 0;
    }

    /**
     * Uses the same conversion for the total size, and is also 0 when there is no service.
     */
    public int marketGetDownloadMaxKbytes() {
        VAAnigemaLibDownloadService4 service = MarketDownloader.service;
        return service != null ? service.getMaxProgress() / 1024 : 0;
    }

    public void marketCheckDownloadCompleted(String url, String localPath, String signUri, String signLocalPath, boolean md5Flag) {
        if (activity != null) {
            activity.runOnUiThread(new CheckDownloadCompletedRunnable(this, url, localPath, signUri, signLocalPath, md5Flag));
        } else {
            checkDownloadCompleted(url, localPath, signUri, signLocalPath, md5Flag);
        }
    }

    public void checkDownloadCompleted(String url, String localPath, String signUri, String signLocalPath, boolean md5Flag) {
        // market_func_check_download_completed(url, local_path, sign_uri, sign_local_path, md5_flag):
        // the manifest url is fetched from sign_uri and its files are checked under sign_local_path
        // of the external files directory, as downloadMarketFile lays them out.
        new FileDownloadTask(context, AppConfig.dataVersion, signUri, url, String.valueOf(context.getExternalFilesDir(null)), signLocalPath, new DownloadCheckCallback(this)).execute();
    }

    public void marketCloseProgress() {
        if (activity != null) {
            activity.runOnUiThread(new CloseProgressRunnable(this));
        } else {
            closeProgress();
        }
    }

    /**
     * Dismisses both the progress indicator and the download status shown by MarketDownloader.
     */
    public void closeProgress() {
        VaUtil.cancelProgress(activity);
        MarketDownloader.dismissStatus();
    }

    /**
     * With reset false this does the same as closeProgress; with reset true it does nothing.
     */
    public void restartIfNeeded(boolean reset) {
        if (!reset) {
            VaUtil.cancelProgress(activity);
            MarketDownloader.dismissStatus();
        }
    }

    // 79 when the item is purchased, 56 otherwise
    public int checkPermission(String id) {
        return downloader.isPurchased(activity, id) ? 79 : 56;
    }

    public void cancelReservedNotifications() {
        if (activity != null) {
            activity.runOnUiThread(new CancelNotificationRunnable(this));
        } else {
            cancelAlarm(context);
        }
    }

    public void scheduleNotification(String message, String description, long triggerTime) {
        if (activity != null) {
            activity.runOnUiThread(new ReserveNotificationRunnable(this, message, description, triggerTime));
        } else {
            scheduleAlarm(context, AppConfig.iconResource, message, description, AppConfig.launchClassName, triggerTime);
        }
    }

    /**
     * Builds an intent that matches the one from scheduleAlarm in component, data URI and request
     * code -1. PendingIntent matching ignores extras, so this cancels the reservation whatever its
     * message.
     */
    public void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, StopSelfService.class);
        intent.setData(Uri.parse(AppConfig.homepageUrl));
        PendingIntent pendingIntent = PendingIntent.getService(context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * When the alarm fires, StopSelfService is started with the icon, message, description and
     * launch class as extras.
     */
    public void scheduleAlarm(Context context, int iconRes, String message, String description, String launchClass, long triggerTime) {
        logEngine("reserve_notification");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, StopSelfService.class);
        intent.setData(Uri.parse(AppConfig.homepageUrl));
        intent.putExtra(AppConfig.iconResourceIdKey, iconRes);
        intent.putExtra(AppConfig.messageKey, message);
        intent.putExtra(AppConfig.descriptionKey, description);
        intent.putExtra(AppConfig.launchClassNameKey, launchClass);
        // FLAG_UPDATE_CURRENT: scheduling again reuses the same PendingIntent with the new extras,
        // so only one reservation exists at a time.
        PendingIntent pendingIntent = PendingIntent.getService(context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // triggerTime is given in seconds
        alarmManager.set(AlarmManager.RTC_WAKEUP, 1000L * triggerTime, pendingIntent);
    }

    public void onStop() {
        synchronized (lock) {
            try {
                nativeInterface.JniOnStop();
            } catch (Exception e) {
                showError("onStop: " + e.toString());
            }
        }
    }

    /**
     * The native teardown runs first, while the views still exist. Afterwards views and tasks are
     * dropped and the held references are cleared, so a later call that uses activity, context,
     * rootLayout or nativeInterface finds them null.
     */
    public void onDestroy() {
        synchronized (lock) {
            try {
                nativeInterface.JniOnDestroy();
            } catch (Exception e) {
                showError("onDestroy: " + e.toString());
            }
            releaseVideo();
            teardownGlView();
            // A request still running would call native code and showError after both are gone.
            for (int i = 0; i < pendingTasks.size(); i++) {
                pendingTasks.valueAt(i).cancel(true);
            }
        }
        rootLayout = null;
        nativeInterface = null;
        gameData = null;
        activity = null;
        context = null;
    }

    /**
     * Only forwards to native code; nothing here finishes the activity.
     */
    public void onBackPressed() {
        synchronized (lock) {
            try {
                nativeInterface.JniOnBackPressed();
            } catch (Exception e) {
                showError(e.toString());
            }
        }
    }

    /**
     * Copies every cookie in cookieStore to the web view's CookieManager as name=value, keyed by
     * the cookie's domain, then syncs. Path and expiry are not copied.
     */
    public void pushCookies() {
        if (cookieStore != null) {
            List<Cookie> cookies = cookieStore.getCookies();
            for (int i = 0; i < cookies.size(); i++) {
                Cookie cookie = cookies.get(i);
                if (cookie != null) {
                    String cookieString = cookie.getName() + "=" + cookie.getValue() + ";";
                    CookieManager.getInstance().setCookie(cookie.getDomain(), cookieString);
                    // Overwritten for each cookie, so when there are cookies for several domains
                    // only the last one is kept for pullCookies.
                    cookieDomain = cookie.getDomain();
                }
            }
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * The reverse of pushCookies, for cookieDomain only. Each web view cookie is added to
     * cookieStore with path /, replacing a stored cookie with the same name, domain and path.
     * Until pushCookies has seen a cookie, this only syncs.
     */
    public void pullCookies() {
        if (cookieDomain != null) {
            String[] cookies = storedCookies(cookieDomain);
            for (String str : cookies) {
                // After the split on ';' each entry looks like " name=value", so it is trimmed
                // before being split on '='.
                String[] data = str.trim().split("=");
                String name = data[0];
                // "name=" splits to the name alone: its value is empty.
                String value = data.length > 1 ? data[1] : "";
                BasicClientCookie cookie = new BasicClientCookie(name, value);
                cookie.setDomain(cookieDomain);
                cookie.setPath("/");
                cookieStore.addCookie(cookie);
            }
        }
        CookieSyncManager.getInstance().sync();
    }

    private static String[] storedCookies(String url) {
        // getCookie gives null once the web view holds no cookie for the url.
        String stored = CookieManager.getInstance().getCookie(url);
        // Returning an empty array lets callers loop without a null check.
        return stored == null ? new String[0] : stored.split(";");
    }

    /**
     * Expires every cookie the web view holds for url, both in the web view and in cookieStore.
     * BasicCookieStore removes the stored cookie with the same name, domain and path when an
     * expired one is added, and keeps nothing, so only cookies for the url's host with path /
     * leave cookieStore.
     */
    public void deleteCookies(String url) {
        try {
            String[] cookies = storedCookies(url);
            for (String str : cookies) {
                String[] data = str.trim().split("=");
                String name = data[0];
                // The web view's copy is overwritten with an empty value and an expiry of now.
                CookieManager.getInstance().setCookie(url, String.valueOf(name) + "=;Expires=" + new Date());
                BasicClientCookie cookie = new BasicClientCookie(name, "");
                cookie.setDomain(new URL(url).getHost());
                cookie.setPath("/");
                cookie.setExpiryDate(new Date());
                cookieStore.addCookie(cookie);
            }
        } catch (MalformedURLException e) {
        }
        CookieSyncManager.getInstance().sync();
        VaUtil.logMessage("★クッキーを削除 " + url);
    }

    /**
     * Same as deleteCookies, but only for entries whose name equals name exactly, case included; a
     * name that is not present changes nothing except the log.
     */
    public void deleteCookie(String url, String name) {
        try {
            String[] cookies = storedCookies(url);
            for (String str : cookies) {
                String[] data = str.trim().split("=");
                String cookieName = data[0];
                if (cookieName.equals(name)) {
                    CookieManager.getInstance().setCookie(url, String.valueOf(cookieName) + "=;Expires=" + new Date());
                    BasicClientCookie cookie = new BasicClientCookie(cookieName, "");
                    cookie.setDomain(new URL(url).getHost());
                    cookie.setPath("/");
                    cookie.setExpiryDate(new Date());
                    cookieStore.addCookie(cookie);
                }
            }
            CookieSyncManager.getInstance().sync();
        } catch (MalformedURLException e) {
        }
        VaUtil.logMessage("★クッキーを削除 " + url + ", " + name);
    }

    /**
     * Always posted to the UI thread through HttpRequestTask, so it needs a live activity.
     */
    public void startConnect(int requestId, HttpUriRequest request) {
        activity.runOnUiThread(new HttpRequestTask(this, requestId, request));
    }

    /**
     * Queued on the same UI thread as startConnect, so it runs after a start that was posted
     * earlier.
     */
    public void stopConnect(int requestId) {
        activity.runOnUiThread(new CancelRequestRunnable(this, requestId));
    }

    /**
     * Needs rootLayout, so it does nothing before onCreate or after onDestroy.
     */
    public void setupGlView() {
        // At most one GL view.
        if (rootLayout != null && glView == null) {
            glView = new KineticSurfaceView(this);
            rootLayout.addView(glView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The banner exists only when AppConfig.adBannerEnabled is true and is added after the
            // GL view so it draws on top.
            if (AppConfig.adBannerEnabled) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adView = new AdView(activity);
                adView.setLayoutParams(params);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(AppConfig.adUnitId);
                rootLayout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
    }

    /**
     * The banner is removed along with the GL view, and only when a GL view exists; setupGlView
     * later rebuilds both and loads a new ad.
     */
    public void teardownGlView() {
        if (rootLayout != null && glView != null) {
            rootLayout.removeView(glView);
            glView = null;
            if (AppConfig.adBannerEnabled) {
                rootLayout.removeView(adView);
                adView = null;
            }
        }
    }

    /**
     * Does nothing unless resumed. The third argument is stored as videoVolume.
     */
    public void startVideo(String resourcePath, int backgroundColor, int volume) {
        if (resumed) {
            videoVolume = volume;
            // Inserted at index 0, below every view already in rootLayout; restartVideo removes
            // the GL view first so the video can be seen.
            videoContainer = new TouchGuardLinearLayout(this);
            videoContainer.setGravity(Gravity.CENTER);
            videoContainer.setBackgroundColor(backgroundColor);
            rootLayout.addView(videoContainer, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            videoView = new TouchGuardVideoView(this);
            videoView.setVideoPath(resourcePath);
            videoContainer.addView(videoView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            videoView.setOnPreparedListener(new VideoPreparedListener(this));
            videoView.setOnCompletionListener(new VideoCompletionListener(this));
            // DrawFrameTask runs at once and then every 100 ms until releaseVideo shuts the
            // executor down.
            progressExecutor = Executors.newSingleThreadScheduledExecutor();
            progressExecutor.scheduleAtFixedRate(new DrawFrameTask(this), 0, 100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Each part is checked for null, so it can run when no video exists, as in onDestroy. A
     * NullPointerException while detaching the video view is logged and ignored, so the container
     * and executor are still released.
     */
    public void releaseVideo() {
        try {
            if (videoContainer != null && videoView != null) {
                videoContainer.removeView(videoView);
                videoView = null;
            }
        } catch (NullPointerException e) {
            VaUtil.logMessage("ムービーの破棄に失敗…無視します");
        }
        if (rootLayout != null && videoContainer != null) {
            rootLayout.removeView(videoContainer);
            videoContainer = null;
        }
        if (progressExecutor != null) {
            progressExecutor.shutdown();
            progressExecutor = null;
        }
    }

    /**
     * Ignored while paused or while a video is already shown; otherwise it swaps the GL view and
     * banner out for a new video.
     */
    public void restartVideo(String resourcePath, int backgroundColor, int volume) {
        if (resumed) {
            if (videoView == null) {
                teardownGlView();
                startVideo(resourcePath, backgroundColor, volume);
                movieStarting = false;
            }
        }
    }

    /**
     * Stops playback, releases the video and brings the GL view back. stopVideo below does the
     * same without rebuilding the GL view, which then waits for the next onResume.
     */
    public void resetVideo() {
        movieStarting = false;
        if (videoView != null) {
            videoView.stopPlayback();
            releaseVideo();
            setupGlView();
        }
    }

    public void stopVideo() {
        movieStarting = false;
        if (videoView != null) {
            videoView.stopPlayback();
            releaseVideo();
        }
    }

    public void showAlertDialog(String message) {
        activity.runOnUiThread(new StringForwardTask(this, message));
    }

    public void showAlert(String message) {
        VaUtil.showOkDialog(activity, AppConfig.appKey, message, new EmptyCallback(this));
    }

    /**
     * The bundle keys here are the ones createEditBoxDialog reads, and edit_start_str becomes the
     * editable text, so it must be non-null. Because prepareEditBoxDialog does nothing, the dialog
     * under this id is removed before showing so that it is built from the new texts.
     */
    public void showEditDialog(String data, String name, String defaultValue, String positive, String negative, String neutral) {
        Bundle args = new Bundle();
        args.putString("title_str", data);
        args.putString("edit_start_str", name);
        args.putString("edit_initial_str", defaultValue);
        args.putString("ok_button_str", positive);
        args.putString("cancel_button_str", negative);
        args.putString("init_button_str", neutral);
        VaUtil.removeDialog(activity, AppConfig.dialogIdBase + 2001);
        VaUtil.showDialogWithArgs(activity, AppConfig.dialogIdBase + 2001, args);
    }

    /**
     * Same as showEditDialog, for the message dialog id at offset +2002.
     */
    public void showEditMsgDialog(String data, String name, String defaultValue, String positive, String negative, String neutral) {
        Bundle args = new Bundle();
        args.putString("title_str", data);
        args.putString("edit_start_str", name);
        args.putString("edit_initial_str", defaultValue);
        args.putString("ok_button_str", positive);
        args.putString("cancel_button_str", negative);
        args.putString("init_button_str", neutral);
        VaUtil.removeDialog(activity, AppConfig.dialogIdBase + 2002);
        VaUtil.showDialogWithArgs(activity, AppConfig.dialogIdBase + 2002, args);
    }

    /**
     * The whole initial text is selected, so typing replaces it. The dialog cannot be cancelled,
     * so it closes only through its two buttons: the OK listener gets the EditText and the Cancel
     * listener gets the initial text.
     */
    public Dialog createEditBoxDialog(int id, Bundle bundle) {
        String titleString = bundle.getString("title_str");
        String editString = bundle.getString("edit_start_str");
        String okButtonString = bundle.getString("ok_button_str");
        String cancelButtonString = bundle.getString("cancel_button_str");
        EditText etText = new EditText(activity);
        etText.setInputType(InputType.TYPE_CLASS_TEXT);
        etText.setText(editString);
        etText.setSelection(0, editString.length());
        EditBoxOkListener okListener = new EditBoxOkListener(this, etText);
        EditBoxCancelListener listener = new EditBoxCancelListener(this, editString);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setView(etText);
        builder.setTitle(titleString);
        builder.setPositiveButton(okButtonString, okListener);
        builder.setNegativeButton(cancelButtonString, listener);
        return builder.create();
    }

    /**
     * Built the same way as createEditBoxDialog, with the message dialog's listeners.
     */
    public Dialog createEditMsgDialog(int id, Bundle bundle) {
        String titleString = bundle.getString("title_str");
        String editString = bundle.getString("edit_start_str");
        String okButtonString = bundle.getString("ok_button_str");
        String cancelButtonString = bundle.getString("cancel_button_str");
        EditText etText = new EditText(activity);
        etText.setInputType(InputType.TYPE_CLASS_TEXT);
        etText.setText(editString);
        etText.setSelection(0, editString.length());
        EditMsgOkListener okListener = new EditMsgOkListener(this, etText);
        EditMsgCancelListener listener = new EditMsgCancelListener(this, editString);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setView(etText);
        builder.setTitle(titleString);
        builder.setPositiveButton(okButtonString, okListener);
        builder.setNegativeButton(cancelButtonString, listener);
        return builder.create();
    }

    public void prepareEditMsgDialog(int id, Dialog dialog, Bundle bundle) {
    }

    public void prepareEditBoxDialog(int id, Dialog dialog, Bundle bundle) {
    }

    /**
     * Unlike the edit dialogs, this dialog is not removed first; prepareNameDialog puts the new
     * default name into the existing EditText instead.
     */
    public void showNameDialog(String initialName) {
        Bundle args = new Bundle();
        args.putString("default_name", initialName);
        VaUtil.showDialogWithArgs(activity, AppConfig.dialogIdBase + 2000, args);
    }

    /**
     * Stores the EditText in the editText field for prepareNameDialog; the dialog has only an OK
     * button and cannot be cancelled.
     */
    public Dialog createNameDialog(int id, Bundle bundle) {
        editText = new EditText(activity);
        NameInputListener listener = new NameInputListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setView(editText);
        builder.setMessage("名前を入力して下さい。");
        builder.setPositiveButton("OK", listener);
        return builder.create();
    }

    /**
     * Requires createNameDialog to have run, since it writes into editText; a null bundle or a
     * missing default_name leaves the current text as it is.
     */
    public void prepareNameDialog(int id, Dialog dialog, Bundle bundle) {
        String initialName;
        if (bundle != null && (initialName = bundle.getString("default_name")) != null) {
            editText.setText(initialName);
            ((AlertDialog) dialog).setView(editText);
        }
    }

    public void showWebView(String url, String closeText) {
        // Only one web view bar at a time, and only once the root layout exists.
        if (rootLayout != null && webNoticeBar == null) {
            webNoticeBar = new WebNoticeBar(activity, rootLayout, url, closeText, new WebViewCallback(this));
        }
    }

    public void closeWebView() {
        activity.runOnUiThread(new HideWebViewRunnable(this));
    }

    /**
     * Clearing the field lets the next showWebView build a new bar.
     */
    public void hideWebView() {
        if (webNoticeBar != null) {
            webNoticeBar.onClose();
            webNoticeBar = null;
        }
    }

    public void openWebView(String url, String closeText) {
        webViewOpening = true;
        activity.runOnUiThread(new ShowWebViewRunnable(this, url, closeText));
    }

    public boolean isWebViewOpen() {
        // Also true between openWebView and the posted runnable that shows the bar.
        return webViewOpening || webNoticeBar != null;
    }

    public void openBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * The text is URL-encoded into the query of the tweet intent; if encoding fails, nothing is
     * opened.
     */
    public void shareOnTwitter(String queryText) {
        try {
            String url = "https://twitter.com/intent/tweet?text=" + VaUtil.urlEncode(queryText);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (UnsupportedEncodingException e) {
        }
    }

    public void mobageOpenFriendPicker(String title, String message) {
    }

    public void copyTextToClipboard(String text) {
        VaUtil.copyToClipboard(activity, text);
    }

    public void setRenderSleepTimeMillis(int millis) {
        renderSleepTimeMillis = millis;
    }

    public void initRenderSleepTimeMillis() {
        renderSleepTimeMillis = 13;
    }

    /**
     * Does nothing when there is no activity or no window; setKeepScreenOn below has the same
     * guards.
     */
    public void clearKeepScreenOn() {
        if (activity != null) {
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void setKeepScreenOn() {
        if (activity != null) {
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void setLandscape() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public void setPortrait() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    public void setUnspecifiedOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public void showStatusBar() {
        // Clearing FLAG_FULLSCREEN shows the status bar.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Adding FLAG_FULLSCREEN hides the status bar again.
     */
    public void hideStatusBar() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void finishActivity() {
        activity.finish();
    }

    /**
     * Can be called from any thread, such as HttpFetchTask's worker, because the toast is posted
     * to the UI thread; it needs activity to be set.
     */
    public void showError(String text) {
        activity.runOnUiThread(new ShowToastRunnable(this, text));
    }

    public void mobageContinueDebitTransaction(String authorizeToken) {
    }

    public void setTitle(String value) {
        activity.runOnUiThread(new UseItemRunnable(this, value));
    }

    /**
     * Checks the item like downloadFile, but through PurchaseConfirmListener, which also gets the
     * key.
     */
    public void downloadFileNoUi(String key, boolean flag) {
        downloader.checkItem(activity, key, true, new PurchaseConfirmListener(this, flag, key));
    }

    /**
     * Each lookup from here through getGameKey forwards straight to gameData, which must have been
     * set through setGameData.
     */
    public int googlePlayGetItemNum() {
        return gameData.getVersion();
    }

    public String googlePlayGetItemId(int index) {
        return gameData.getTitle(index);
    }

    public String googlePlayGetItemTitle(int index) {
        return gameData.getMessage(index);
    }

    public String googlePlayGetItemDescription(int index) {
        return gameData.getDescription(index);
    }

    public String googlePlayGetItemPrice(int index) {
        return gameData.getLabel(index);
    }

    public String getGameValue(String key) {
        return gameData.resolveUrl(key);
    }

    public String getGameUrl(String key) {
        return gameData.getFileName(key);
    }

    public String getGameKey(String key) {
        return gameData.getCachePath(key);
    }

    // 79 when the item is available, 56 otherwise
    public int checkDownloadPermission(String url) {
        return gameData.isAvailable(activity, url) ? 79 : 56;
    }

    public void showHudMessage(String deferredUrl) {
        activity.runOnUiThread(new CheckItemRunnable(this, deferredUrl));
    }

    public void postFlaggedRequest(String value, boolean flag) {
        activity.runOnUiThread(new PurchaseItemRunnable(this, value, flag));
    }

    public void showLoadingScreen() {
        activity.runOnUiThread(new MarketSetupRunnable(this));
    }

    public void googlePlayGetItemInfo(String[] itemIds) {
        activity.runOnUiThread(new GetItemInfoRunnable(this, itemIds));
    }

    /**
     * Posts GameScriptRunnable when there is an activity; otherwise runs downloadFileNoUi with
     * flag false on the caller's thread.
     */
    public void setSoundMuted(String key) {
        if (activity != null) {
            activity.runOnUiThread(new GameScriptRunnable(this, key));
        } else {
            downloadFileNoUi(key, false);
        }
    }
}
