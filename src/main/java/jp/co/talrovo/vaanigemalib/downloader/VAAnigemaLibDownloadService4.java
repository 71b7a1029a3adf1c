/*
 * A bound service that runs one MultiDownloadTask over a list of file names in the foreground with
 * an ongoing notification, and exposes its state through LocalBinder. startDownload stores the
 * notification settings, resets status, enters the foreground and executes the task with a
 * listener holding this service. While a task is held, getStatus and the progress getters read
 * from it. The setXxxStatus methods store final codes 4 to 7 and drop the task. After that,
 * getStatus returns the stored code and progress reads as 0. onDestroy removes the notification by
 * the last stored id.
 */
package jp.co.talrovo.vaanigemalib.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import java.util.ArrayList;

import jp.co.talrovo.vaanigemalib.R;

public class VAAnigemaLibDownloadService4 extends Service
{
	public class LocalBinder extends Binder
	{
		public VAAnigemaLibDownloadService4 getService()
		{
			return VAAnigemaLibDownloadService4.this;
		}
	}

	private MultiDownloadTask	downloadTask		= null;

	private IBinder						binder					= new LocalBinder();

	private int								status					= 0;

	private String						errorMessage		= null;

	private String						className				= null;

	private String						notificationTitle	= null;

	private int								notificationId	= 0;

	private int								iconResId				= 0;

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	@Override
	public void onCreate()
	{
	}

	@Override
	public void onDestroy()
	{
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.cancel(notificationId);
	}

	public void startDownload(final String className, final String notificationTitle, final int version,
			final String downloadUrl, ArrayList<String> fileNames, final String outputPath, final String outputPathSub, final int notificationId,
			final int iconResId)
	{
		this.className = className;
		this.notificationTitle = notificationTitle;
		this.notificationId = notificationId;
		this.iconResId = iconResId;

		// Clears any final code from an earlier run before the new task starts.
		status = 0;

		try
		{
			startForegroundNotification();
		}
		catch (ClassNotFoundException e)
		{
			// If className cannot be loaded, a toast shows the error and the download still starts
			// without the foreground notification.
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}

		downloadTask = new MultiDownloadTask(this, version, downloadUrl, fileNames, outputPath, outputPathSub, new MultiDownloadListener(this));

		downloadTask.execute();
	}

	public void cancelDownload()
	{
		if (downloadTask != null)
		{
			// Passing true lets the running background thread be interrupted.
			downloadTask.cancel(true);
		}
	}

	public int getStatus()
	{
		if (downloadTask != null)
		{
			int s = downloadTask.getDownloadStatus();

			// Only task states 0–3 pass through; any other value falls back to the stored status.
			switch (s)
			{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			}
		}

		return status;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public int getProgress()
	{
		return downloadTask != null ? downloadTask.getProgress() : 0;
	}

	public int getMaxProgress()
	{
		return downloadTask != null ? downloadTask.getMaxProgress() : 0;
	}

	private void startForegroundNotification() throws java.lang.ClassNotFoundException
	{
		Notification notification = buildNotification();

		startForeground(notificationId, notification);
	}

	private Notification buildNotification() throws java.lang.ClassNotFoundException
	{
		// Class.forName throws ClassNotFoundException when className names no loadable class, and
		// startDownload catches it.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, Class.forName(className)), 0);

		// A zero iconResId selects the library's default download icon.
		int iconId = iconResId == 0 ? R.mipmap.__vamarketlib__dl_notification : iconResId;

		return new Notification.Builder(getApplicationContext()).setContentTitle(notificationTitle).setContentText("ダウンロード中…")
				.setContentIntent(contentIntent).setSmallIcon(iconId).setWhen(System.currentTimeMillis()).setOngoing(true).build();
	}

	public void setSucceededStatus()
	{
		status = 4;
		// Dropping the task makes getStatus return 4 and the progress getters return 0.
		downloadTask = null;
	}

	public void setErrorStatus(final String message)
	{
		status = 5;
		errorMessage = message;
		downloadTask = null;
	}

	public void setCancelledStatus()
	{
		status = 6;
		downloadTask = null;
	}

	public void setNotNeededStatus()
	{
		status = 7;
		downloadTask = null;
	}
}
