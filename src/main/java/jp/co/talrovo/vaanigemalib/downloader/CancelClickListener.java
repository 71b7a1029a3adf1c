/*
 * Forwards a press of the progress dialog's cancel button to the bound download service, and does
 * nothing while no service is connected.
 */
package jp.co.talrovo.vaanigemalib.downloader;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        if (MarketDownloader.service != null)
        {
            MarketDownloader.service.cancelDownload();
        }
    }
}
