/*
 * Drives the downloader through the java interface and through the two download services, against
 * a DataServer serving a.bin, b.bin and list.json. Before each test the activity is launched,
 * VAAnigemaLibDownloadService4 is created and dir is set to the data folder under external files.
 * Each outcome is read from the native callbacks recorded in calls(). Asynchronous work is
 * followed with await, which advances the main looper's clock while polling. Service 3 is reached
 * by a real bindService that register routes to a created instance.
 */
package jp.co.talrovo.vaanigemalib.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.co.talrovo.common.VaUtil;
import jp.co.talrovo.kineticlib.EngineTestBase;
import jp.co.talrovo.kineticlib.MainActivity;
import jp.co.talrovo.kineticlib.ShadowKineticNativeInterface;

/**
 * market_func_download (with its cancel and byte counts), market_func_close_progress and
 * market_func_check_download_completed as the engine calls them, and VAAnigemaLibDownloadService3
 * bound as an app binds it, against a local data server. Manifest "list.json" lists a.bin
 * (3000 bytes) and b.bin (20000 bytes).
 */
public class DownloadTest extends EngineTestBase {
    /**
     * The callback recorded when a market_func_download succeeds.
     */
    private static final String SUCCESS = "JniMarketFuncOnSuccessOnDownload()";
    private DataServer server;
    private ServiceController<VAAnigemaLibDownloadService4> service4;
    private File dir;

    @Before
    public void serveData() throws Exception {
        server = new DataServer();
        server.files.put("a.bin", bytes(3000, 1));
        server.files.put("b.bin", bytes(20000, 2));
        server.manifest("a.bin", "b.bin");
        launch();
        // Created up front, so the service the download uses already exists and its foreground
        // notification can be read through service4.
        service4 = register(VAAnigemaLibDownloadService4.class);
        dir = new File(activity.getExternalFilesDir(null), "data");
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void downloadFetchesTheFilesWithProgressAndNotification() throws Exception {
        // Slowing b.bin keeps the progress dialog up long enough to sample partial values.
        server.slow.add("b.bin");
        List<Integer> progress = new ArrayList<>();
        java.market_func_download("list.json", "", server.url(), "data", 0, 0);
        await(() -> {
            // 3000 + 20000 = 23000 selects the dialog tracking the whole download; each poll
            // records its current progress.
            progressDialogs().stream().filter(d -> d.isShowing() && d.getMax() == 23000).forEach(d -> progress.add(d.getProgress()));
            return calls().contains(SUCCESS);
        });

        // A sample strictly between 0 and 23000 shows that progress advanced in steps rather than
        // jumping to the end.
        assertTrue(progress.toString(), progress.stream().anyMatch(p -> p > 0 && p < 23000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(server.files.get("b.bin"), Files.readAllBytes(new File(dir, "b.bin").toPath()));
        Notification notification = shadowOf(service4.get()).getLastForegroundNotification();
        assertEquals("Kinetic", notification.extras.getString(Notification.EXTRA_TITLE));
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());
        // The service stops itself once done, which shows up as a stopped-service intent.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(VAAnigemaLibDownloadService4.class.getName(), stopped.getComponent().getClassName());
        // Destroying the service must also remove its notification.
        service4.destroy();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void unchangedDataIsNotFetchedAgainAndASilentBadChecksumFails() throws Exception {
        assertEquals(SUCCESS, download(0, 0));
        // A second download of unchanged data, even with b.bin slowed, must show no new progress
        // dialog, so nothing is fetched again.
        int progressShown = progressDialogs().size();
        server.slow.add("b.bin");
        assertEquals(SUCCESS, download(0, 0));
        assertEquals(progressShown, progressDialogs().size());

        // The manifest takes the checksum of the first c.bin contents; replacing them afterwards
        // makes the served file fail that checksum.
        server.files.put("c.bin", bytes(100, 3));
        server.manifest("a.bin", "b.bin", "c.bin");
        server.files.put("c.bin", bytes(100, 4));
        server.slow.add("c.bin");
        // In silent mode (last argument 1), the checksum error must arrive without any new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        assertEquals("JniMarketFuncOnErrorOnDownload(ダウンロードしたファイルが正しくありません。)", download(0, 1));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theCancelButtonCancelsAndNoStorageFails() {
        server.slow.add("b.bin");
        java.market_func_download("list.json", "", server.url(), "data", 0, 0);
        await(() -> !progressDialogs().isEmpty());
        // The cancel button of the first progress dialog cancels the running download.
        progressDialogs().get(0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> calls().contains("JniMarketFuncOnCancelOnDownload()"));
        assertFalse(progressDialogs().get(0).isShowing());
        // Cancelling leaves no partial b.bin behind.
        assertFalse(new File(dir, "b.bin").exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        // With storage in an unknown state, the download fails at once with the storage error
        // callback.
        assertEquals("JniMarketFuncOnErrorOnDownload(SD カードがマウントされていません。)", download(0, 0));
    }

    @Test
    public void kbytesFollowTheRunningDownloadAndTheNativeCancelStopsIt() throws Exception {
        assertEquals(0, java.market_func_download_get_kbytes());
        assertEquals(0, java.market_func_download_get_max_kbytes());
        // A 100000-byte b.bin plus the 3000-byte a.bin gives a maximum of 103000 / 1024 = 100 KB
        // by integer division.
        server.files.put("b.bin", bytes(100000, 2));
        server.manifest("a.bin", "b.bin");
        server.slow.add("b.bin");
        java.market_func_download("list.json", "", server.url(), "data", 0, 0);
        await(() -> java.market_func_download_get_kbytes() > 0);
        assertEquals(103000 / 1024, java.market_func_download_get_max_kbytes());
        assertTrue(java.market_func_download_get_kbytes() <= 103000 / 1024);

        java.market_func_cancel_download();
        await(() -> calls().contains("JniMarketFuncOnCancelOnDownload()"));
        // The native cancel must end with the cancel callback and never with the success callback.
        assertFalse(calls().contains(SUCCESS));
        assertFalse(new File(dir, "b.bin").exists());
    }

    @Test
    public void closeProgressClosesTheKeptStatusAndTheProgressDialog() throws Exception {
        // An empty manifest lets the download succeed quickly; with info 1, the latest dialog must
        // still be showing after success.
        server.manifest();
        server.slow.add("list.json");
        assertEquals(SUCCESS, download(1, 0));
        Dialog status = ShadowDialog.getLatestDialog();
        assertTrue(status.isShowing());
        // A second dialog from VaUtil checks that market_func_close_progress closes both dialogs,
        // not just the latest one.
        VaUtil.showProgress(activity, "通信中…");
        await(() -> ShadowDialog.getLatestDialog() != status);
        Dialog progress = ShadowDialog.getLatestDialog();

        java.market_func_close_progress();
        await(() -> !status.isShowing() && !progress.isShowing());
    }

    @Test
    public void checkDownloadCompletedAcceptsDownloadedData() {
        download(0, 0);
        // A result of 1 means the local files match the manifest.
        assertEquals("JniMarketFuncOnSuccessOnCheckDownloadCompleted(1)", check());
    }

    @Test
    public void checkFindsChangedOrMissingFilesAndUnreadableManifests() throws Exception {
        download(0, 0);
        byte[] b = server.files.get("b.bin");
        // New content under an updated manifest makes the local b.bin stale, so the check reports
        // 0.
        server.files.put("b.bin", bytes(20000, 5));
        server.manifest("a.bin", "b.bin");
        assertEquals("JniMarketFuncOnSuccessOnCheckDownloadCompleted(0)", check());

        server.files.put("b.bin", b);
        server.manifest("a.bin", "b.bin");
        // Restoring b.bin but deleting a.bin is also reported as 0.
        new File(dir, "a.bin").delete();
        assertEquals("JniMarketFuncOnSuccessOnCheckDownloadCompleted(0)", check());

        // An unparseable manifest gives the error callback instead of a 0 or 1 result.
        server.files.put("list.json", "{".getBytes());
        assertTrue(check().startsWith("JniMarketFuncOnErrorOnCheckDownloadCompleted(情報の解析に失敗しました。"));
    }

    @Test
    public void service3DownloadsAndUnzipsThroughItsStates() throws Exception {
        byte[] zip = zip();
        server.files.put("d.zip", zip);
        server.manifest("d.zip");
        server.slow.add("d.zip");
        server.slow.add("list.json");
        VAAnigemaLibDownloadService3 service = bind3();
        start3(service, true);
        // Records each status change, starting from 0, until a status of 4 or above appears or 10
        // s pass; the expected sequence is 0, 1, 2, 3, 4.
        List<Integer> states = new ArrayList<>(List.of(0));
        boolean midway = false;
        for (long end = System.currentTimeMillis() + 10000; states.get(states.size() - 1) < 4 && System.currentTimeMillis() < end; ) {
            int state = service.getStatus();
            if (states.get(states.size() - 1) != state) {
                states.add(state);
            }
            long done = service.getDownloadedBytes();
            // Set once any poll sees a partial byte count, with progress equal to it and both
            // totals equal to the zip size.
            midway |= done > 0 && done < zip.length && service.getTotalBytes() == zip.length
                    && service.getProgress() == done && service.getMaxProgress() == zip.length;
            // Idling the main looper lets the service's posted work run between polls.
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(List.of(0, 1, 2, 3, 4), states);
        assertTrue(midway);
        // 1 << 24 = 16777216 bytes, so the zero-filled entry was unzipped in full.
        assertEquals(1 << 24, new File(dir, "x/big.txt").length());
        // The ../out.txt entry must not be written outside dir.
        assertFalse(new File(dir.getParentFile(), "out.txt").exists());
    }

    @Test
    public void service3PausesResumesCancelsAndReportsErrors() throws Exception {
        server.slow.add("b.bin");
        VAAnigemaLibDownloadService3 service = bind3();
        start3(service, false);
        // Waits until more than the size of a.bin has arrived, so the download is well under way.
        await(() -> service.getDownloadedBytes() > 3000);
        service.pauseDownload();
        // After pauseDownload, status 8 must hold and the byte count must stay unchanged for 300
        // ms.
        await(() -> service.getStatus() == 8);
        long paused = service.getDownloadedBytes();
        Thread.sleep(300);
        assertEquals(8, service.getStatus());
        assertEquals(paused, service.getDownloadedBytes());
        service.resumeDownload();
        await(() -> service.getDownloadedBytes() > paused);
        // After resuming, bytes grow again and the status is back to 2.
        assertEquals(2, service.getStatus());
        service.cancelDownload();
        // cancelDownload leads to status 6.
        await(() -> service.getStatus() == 6);

        // With b.bin removed, the restart ends in status 5 with a message carrying the 404 code
        // and the full URL.
        server.files.remove("b.bin");
        start3(service, false);
        await(() -> service.getStatus() == 5);
        assertEquals("java.io.IOException: HTTP エラーです。(404) " + server.url() + "/b.bin", service.getErrorMessage());
    }

    /** Runs market_func_download(list.json, "", server, "data", info, silent) and returns its result call. */
    private String download(int info, int silent) {
        return result(() -> java.market_func_download("list.json", "", server.url(), "data", info, silent), "OnDownload");
    }

    private String check() {
        return result(() -> java.market_func_check_download_completed("list.json", "", server.url(), "data", 0), "OnCheckDownloadCompleted");
    }

    private static String result(Runnable call, String kind) {
        // Clearing the recorded calls first makes sure the first call containing kind comes from
        // this run.
        ShadowKineticNativeInterface.reset();
        call.run();
        await(() -> calls().stream().anyMatch(c -> c.contains(kind)));
        return calls().stream().filter(c -> c.contains(kind)).findFirst().get();
    }

    /** waitFor, with the main looper's clock running along, so that MarketDownloader's 16 ms polls come due. */
    private static void await(BooleanSupplier condition) {
        waitFor(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** The download progress dialogs shown so far: those with the cancel button. */
    private static List<ProgressDialog> progressDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog
                && "キャンセル".contentEquals(((ProgressDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).getText()))
                .map(d -> (ProgressDialog) d).collect(Collectors.toList());
    }

    /** Creates the service and lets binding reach it, as the system would. */
    private static <T extends Service> ServiceController<T> register(Class<T> type) {
        ServiceController<T> controller = Robolectric.buildService(type).create();
        Application app = RuntimeEnvironment.getApplication();
        // Maps the service's component to its binder so bindService connects to this instance;
        // onBind receives a null intent.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), controller.get().onBind(null));
        return controller;
    }

    private VAAnigemaLibDownloadService3 bind3() {
        register(VAAnigemaLibDownloadService3.class);
        // A one-element array lets the anonymous connection callback hand the bound service back.
        VAAnigemaLibDownloadService3[] bound = {null};
        activity.bindService(new Intent(activity, VAAnigemaLibDownloadService3.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = ((VAAnigemaLibDownloadService3.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The connection is delivered through the main looper, so await is used rather than a
        // plain check.
        await(() -> bound[0] != null);
        return bound[0];
    }

    private void start3(VAAnigemaLibDownloadService3 service, boolean unzip) {
        // The root passed is dir's parent with data as the folder name, so the files land in dir.
        service.startDownload(MainActivity.class.getName(), "Kinetic", 1, server.url(),
                dir.getParent(), "data", "list.json", "20240101", unzip, 2, 0);
    }

    private static byte[] bytes(int size, int seed) {
        byte[] data = new byte[size];
        // A fixed seed gives the same content for the same seed, while a different seed is used to
        // change a file's content.
        new Random(seed).nextBytes(data);
        return data;
    }

    /** x/big.txt (16 MB of zeros, long to unzip), x/random.bin and ../out.txt, which must not be written. */
    private static byte[] zip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("x/big.txt"));
            zip.write(new byte[1 << 24]);
            zip.putNextEntry(new ZipEntry("x/random.bin"));
            zip.write(bytes(6000, 6));
            // The ../ entry is written last, after the 16 MB entry that takes a long time to
            // unzip.
            zip.putNextEntry(new ZipEntry("../out.txt"));
            zip.write(1);
        }
        return out.toByteArray();
    }
}
