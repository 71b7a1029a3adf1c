package jp.co.talrovo.vaanigemalib.downloader;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * Holds the download arguments until the binding completes, because the download can only start
 * once the service is connected.
 */
final class DownloadServiceConnection implements ServiceConnection
{
    final String url;
    final String apiKey;
    final int timeout;
    final String fileName;
    final ArrayList files;
    final String hash;
    final int minSize;
    final int maxSize;

    /**
     * start() passes aid as apiKey and baseCollectionUrl as fileName.
     */
    DownloadServiceConnection(String url, String apiKey, int timeout, String fileName, ArrayList files,
                              String hash, int minSize, int maxSize)
    {
        this.url = url;
        this.apiKey = apiKey;
        this.timeout = timeout;
        this.fileName = fileName;
        this.files = files;
        this.hash = hash;
        this.minSize = minSize;
        this.maxSize = maxSize;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        MarketDownloader.service = ((VAAnigemaLibDownloadService4.LocalBinder)service).getService();
        // storagePath is read at connect time; start() sets it before binding.
        MarketDownloader.service.startDownload(url, apiKey, timeout, fileName, files,
                MarketDownloader.storagePath, hash, minSize, maxSize);
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        // After a disconnect, polls find a null service and do nothing.
        MarketDownloader.service = null;
    }
}
