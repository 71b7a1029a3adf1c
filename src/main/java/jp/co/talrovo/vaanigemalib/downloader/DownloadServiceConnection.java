/*
 * Holds the download parameters that MarketDownloader.start captured until the service binding
 * completes, then hands them to the service. On connect it publishes the service through
 * MarketDownloader.service, which the poller and the cancel button read. It then starts the
 * download with MarketDownloader.storagePath, so start must resolve that path before binding. On
 * disconnect it clears the shared reference, so later polls return early instead of calling a dead
 * service.
 */
package jp.co.talrovo.vaanigemalib.downloader;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;

final class DownloadServiceConnection implements ServiceConnection
{
    final String className;
    final String title;
    final int version;
    final String downloadUrl;
    final ArrayList fileNames;
    final String outputPathSub;
    final int notificationId;
    final int iconResId;

    DownloadServiceConnection(String className, String title, int version, String downloadUrl,
                              ArrayList fileNames, String outputPathSub, int notificationId, int iconResId)
    {
        this.className = className;
        this.title = title;
        this.version = version;
        this.downloadUrl = downloadUrl;
        this.fileNames = fileNames;
        this.outputPathSub = outputPathSub;
        this.notificationId = notificationId;
        this.iconResId = iconResId;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        // The cast expects the binder to be the service's own LocalBinder, as a local binding
        // returns it; any other binder would throw ClassCastException here.
        MarketDownloader.service = ((VAAnigemaLibDownloadService4.LocalBinder)service).getService();
        MarketDownloader.service.startDownload(className, title, version, downloadUrl, fileNames,
                MarketDownloader.storagePath, outputPathSub, notificationId, iconResId);
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        // Only the shared reference is cleared here, and the running flag stays set, so the poller
        // keeps rescheduling while every poll returns early.
        MarketDownloader.service = null;
    }
}
