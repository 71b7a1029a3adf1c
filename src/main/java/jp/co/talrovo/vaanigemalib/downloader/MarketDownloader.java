/*
 * Drives a download that a bound background service performs, and mirrors its progress in dialogs.
 * start records the caller's settings in static fields, resolves the storage path, starts and
 * binds the service, and launches a Handler-based poller; the connection object begins the
 * download once the binding connects. About every 16 ms the poller reads the service's numeric
 * status and shows, updates or dismisses a status dialog and a horizontal progress dialog. On a
 * terminal status it unbinds and stops the service, clears running so polling ends, and then
 * reports success, error or cancellation to the listener. All state is static, so each call to
 * start replaces the settings of the previous one.
 */
package jp.co.talrovo.vaanigemalib.downloader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;

import jp.co.talrovo.common.VaUtil;

/**
 * ダウンロードサービスを起動し、サービスの状態をポーリングして
 * 進捗ダイアログの表示と、終了時のコールバックを行う
 */
public class MarketDownloader
{
    public interface DownloadEvents
    {
    }

    /**
     * The stored activity is used to create dialogs and is read again by each poll, so it must
     * stay usable for the whole download.
     */
    private static Activity activity = null;
    /**
     * Set at the end of start and cleared by unbindAndStop; once it is false, handleMessage
     * neither polls nor reschedules.
     */
    private static boolean running = false;

    private static String title = null;
    /**
     * Package-visible because DownloadServiceConnection passes it to startDownload, so start must
     * resolve it before the binding connects.
     */
    static String storagePath = null;

    // ダウンロードサービス
    public static VAAnigemaLibDownloadService4 service = null;
    private static ServiceConnection serviceConnection = null;

    private static FileDownloadTask monitor = null;

    // ダウンロード状態のポーリング用タイマー
    private static ProgressPoller poller = null;

    // ダウンロード進行度ダイアログ
    private static ProgressDialog statusDialog = null;
    private static ProgressDialog progressDialog = null;
    /**
     * When true, the status dialog stays open after any terminal state, and the caller closes it
     * later through the public dismissStatus.
     */
    private static boolean keepStatusDialog = false;

    /**
     * Silent mode suppresses only the dialogs; state handling, unbinding and listener callbacks
     * still run.
     */
    private static boolean silent = false;

    // ダウンロード結果受け取りコールバック
    private static DownloadListener listener = null;

    // 現在は未使用
    private static DownloadEvents callbacks = null;

    /**
     * ダウンロードサービスを起動してダウンロードを開始する
     *
     * @param act
     * @param className
     * @param title
     * @param version
     * @param downloadUrl
     * @param fileNames
     * @param workPath
     * @param outputPathSub
     * @param notificationId
     * @param iconResId
     * @param keepStatusDialog
     * @param silent
     * @param listener
     */
    public static void start(Activity act,            // Activity
                                  String className,
                                  String title,             // 進捗ダイアログのタイトルにも使う
                                  int version,
                                  String downloadUrl,
                                  ArrayList<String> fileNames,
                                  String workPath,          // ダウンロード先（nullなら外部ストレージ上のアプリ専用領域）
                                  String outputPathSub,
                                  int notificationId,
                                  int iconResId,
                                  boolean keepStatusDialog, // ステータスダイアログを保持
                                  boolean silent,           // サイレントモード
                                  DownloadListener listener // ダウンロード結果受け取りコールバック
    )
    {
        // The service is started and bound through the application context, and handleState takes
        // the same context from the stored activity, so unbindService gets a matching context.
        Context context = act.getApplicationContext();

        MarketDownloader.activity = act;
        MarketDownloader.listener = listener;
        MarketDownloader.title = title;
        MarketDownloader.storagePath = workPath;
        MarketDownloader.keepStatusDialog = keepStatusDialog;
        MarketDownloader.silent = silent;

        // ダウンロード先を指定しなければ、外部ストレージ上のアプリ専用ストレージを使う。
        // ダウンロード先を指定した場合は、そちらを使う。
        if (MarketDownloader.storagePath == null) {
            // ダウンロード先が指定されていない場合だけ設定する
            // getExternalFilesDir #=> /mnt/sdcard/Android/data/＜パッケージ名＞/files 外部ストレージ
            File storageinfo = MarketDownloader.activity.getExternalFilesDir(null);
            // getExternalFilesDir returns null when external storage is unavailable; the listener
            // then gets an error, and no service, binding or poller is created.
            if (storageinfo == null) {
                // ストレージが存在していない。メディアエラー扱いにする
                listener.onError("SD カードがマウントされていません。");
                return;
            }

            MarketDownloader.storagePath = storageinfo.toString();
        }

        // Download応答ハンドラの生成
        serviceConnection = new DownloadServiceConnection(className, title, version, downloadUrl, fileNames, outputPathSub, notificationId, iconResId);
        // Downloadサービスのバインド
        context.startService(new Intent(context, VAAnigemaLibDownloadService4.class));
        // Because startService runs first, the service runs on its own; flag 0 means bindService
        // does not create the service by itself. The download begins only in onServiceConnected,
        // not here.
        context.bindService(new Intent(context, VAAnigemaLibDownloadService4.class), serviceConnection, 0);

        // 状態取得ストッカの生成
        poller = new ProgressPoller();
        // The zero-delay message is handled only after start returns, and by then running is true;
        // until the binding connects, each poll finds service null and does nothing.
        poller.schedule(0);
        running = true;
    }

    /**
     * ProgressPollerから定期的に呼び出される
     */
    private static void poll()
    {
        handleState(activity);
    }

    /**
     * サービスの状態を見て処理する
     *
     * @param act
     */
    private static void handleState(Activity act)
    {
        Context context = act.getApplicationContext();

        // service is null before the binding connects and after unbindAndStop or a disconnect, so
        // these polls are no-ops while the poller keeps rescheduling.
        if (service == null)
        {
            // サービスが存在していなければ何もしない
            return;
        }

        // Only codes 1 to 7 are handled below; any other value takes no action, and polling
        // continues.
        int state = service.getStatus();

        // 1: 最新データ確認中
        if (state == 1)
        {
            if ( silent == false ){
                showStatus("最新データを確認中…");
            }
        }
        // 2: ダウンロード中
        else if (state == 2)
        {
            // ステータスとしては最新データ確認中という表記を削除する
            dismissStatus();

            // The status dialog is closed even in silent mode. showDownloadProgress builds its
            // dialog only once, so repeated polls in state 2 only refresh the message.
            if ( silent == false ){
                // 進捗率を表記するためダイアログを表示する
                showDownloadProgress("必要なデータをダウンロードしています…");
            }
            // No dialog exists in silent mode, so this is skipped. Otherwise max and progress are
            // refreshed on every poll, replacing the initial 100; for example, max 5000 with
            // progress 1250 shows a quarter-filled bar.
            if (progressDialog != null)
            {
                // プログレスの表示上限値を変更して、現在のダウンロード進捗率を設定する
                progressDialog.setMax(service.getMaxProgress());
                progressDialog.setProgress(service.getProgress());
            }
        }
        // 3: ダウンロードしたファイルのチェック中
        else if (state == 3)
        {
            // ダウンロードは終了しているので、ダウンロード中の進捗状況の表記を削除する
            dismissDownloadProgress();

            if ( silent == false ){
                showStatus("ダウンロードしたファイルをチェック中…");
            }
        }
        // 4: 成功
        else if (state == 4)
        {
            // Every terminal state keeps one order: close the dialogs, unbind and stop the
            // service, clear running, then notify the listener, so this is the last active poll.
            logInfo("Downloader: DOWNLOAD_STATE_SUCCEEDED");

            if ( !keepStatusDialog ) {
                dismissStatus();
            }

            // 進捗ダイアログを閉じる
            dismissDownloadProgress();

            // ダウンロードサービスのアンバインド＆終了
            unbindAndStop(context);

            // リスナーに結果を通知する
            listener.onSuccess();
        }
        // 5: 失敗
        else if (state == 5)
        {
            // The error message has to be read before unbindAndStop sets service to null.
            logInfo("Downloader: DOWNLOAD_STATE_FAILED");

            if ( !keepStatusDialog ){
                dismissStatus();
            }

            dismissDownloadProgress();

            // ダウンロードエラーを取得する
            String errmsg = service.getErrorMessage();

            // ダウンロードサービスのアンバインド＆終了
            unbindAndStop(context);

            // リスナーに結果を通知する
            listener.onError(errmsg);
        }
        // 6: キャンセル
        else if (state == 6)
        {
            logInfo("Downloader: DOWNLOAD_STATE_CANCELLED");

            // キャンセルされたとき
            if ( !keepStatusDialog ){
                dismissStatus();
            }

            dismissDownloadProgress();

            // ダウンロードサービスのアンバインド＆終了
            unbindAndStop(context);

            // リスナーに結果を通知する
            listener.onCancel();
        }
        // 7: ダウンロード不要
        else if (state == 7)
        {
            // State 7 is reported through onSuccess, so the listener cannot tell it apart from a
            // finished download.
            logInfo("Downloader: DOWNLOAD_STATE_NOT_NEEDED");

            // ダウンロードの必要はない場合
            if ( !keepStatusDialog ){
                dismissStatus();
            }

            dismissDownloadProgress();

            // ダウンロードサービスのアンバインド＆終了
            unbindAndStop(context);

            // リスナーに結果を通知する
            listener.onSuccess();
        }
    }

    private static void unbindAndStop(Context context)
    {
        // ダウンロードサービスのアンバインド＆終了
        context.unbindService(serviceConnection);
        context.stopService(new Intent(context, VAAnigemaLibDownloadService4.class));

        // Clearing service makes any poll already queued return early, and clearing running stops
        // the poller from rescheduling.
        service = null;
        running = false;
    }

    private static void showStatus(String msg)
    {
        // The dialog is created once and later only its message changes, so repeated polls in the
        // same state do not stack dialogs.
        if (statusDialog == null)
        {
            statusDialog = new ProgressDialog(activity);
            statusDialog.setMessage(msg);
            // The status dialog is not cancelable; it closes only through dismissStatus.
            statusDialog.setCancelable(false);
            statusDialog.show();
        }
        else
        {
            statusDialog.setMessage(msg);
        }
    }

    /**
     * Public so that a caller that set keepStatusDialog can close the dialog left open after
     * completion; it does nothing when no status dialog exists.
     */
    public static void dismissStatus()
    {
        if (statusDialog != null)
        {
            statusDialog.dismiss();
            // Resetting the field to null makes the next showStatus build a fresh dialog instead
            // of updating a dismissed one.
            statusDialog = null;
        }
    }

    private static void showDownloadProgress(String msg)
    {
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle(title);
            progressDialog.setMessage(msg);

            // The negative button is the only cancel control, because the dialog is not
            // cancelable; CancelClickListener forwards the press to the service's cancelDownload.
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "キャンセル",
                    new CancelClickListener());

            // This maximum holds only until the first poll in state 2, which replaces it with the
            // service's own maximum.
            progressDialog.setMax(100); // 100%
            progressDialog.show();
        }
        else
        {
            progressDialog.setMessage(msg);
        }
    }

    private static void dismissDownloadProgress()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static class ProgressPoller
            extends Handler
    {

        @Override
        public void handleMessage(Message msg)
        {
            if (running)
            {
                poll();

                if (poller != null)
                {
                    // Re-arms every 16 ms, which is about once per frame at 60 frames per second,
                    // for as long as running stays true.
                    this.schedule(16);
                }
            }
        }

        private void schedule(long timeInMilliseconds)
        {
            // Removing pending messages with what 0 first keeps at most one poll queued, so
            // repeated schedule calls do not raise the poll rate.
            this.removeMessages(0);
            this.sendMessageDelayed(this.obtainMessage(0), timeInMilliseconds);
        }
    }

    //
    // 通信結果を受け取るリスナー
    //
    public interface DownloadListener
    {
        // 成功
        public void onSuccess();

        // エラー
        public void onError(String errorCause);

        // キャンセル
        public void onCancel();
    }

    private static void logInfo(String msg){
        // State changes are written through VaUtil.logError under a fixed tag.
        VaUtil.logError("[VAMarketDownloader4]", msg);
    }
}
