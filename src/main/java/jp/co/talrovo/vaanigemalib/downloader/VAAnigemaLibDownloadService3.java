/*
 * A bound service that runs one DownloadTask in the foreground with an ongoing notification and
 * exposes its state to clients that reach it through LocalBinder. startDownload stores the
 * notification settings, resets status, enters the foreground and executes a new task whose
 * listener holds this service. While a task is held, getStatus and the byte and progress getters
 * read from it. The setXxxStatus methods store final codes 4 to 7 and drop the task. After that,
 * getStatus returns the stored code, the getters return 0, and cancel, pause and resume do
 * nothing. onDestroy removes the notification by the last stored id.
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

import jp.co.talrovo.common.VaUtil;
import jp.co.talrovo.vaanigemalib.R;

public class VAAnigemaLibDownloadService3 extends Service
{
	public class LocalBinder extends Binder
	{
		public VAAnigemaLibDownloadService3 getService()
		{
			return VAAnigemaLibDownloadService3.this;
		}
	}

	private DownloadTask	downloadTask		= null;

	private IBinder				binder					= new LocalBinder();

	/**
	 * Read only when no task is held, or when the task reports a state outside 0–4.
	 */
	private int						status					= 0;

	private String				errorMessage		= null;

	private String				className				= null;

	private String				notificationTitle	= null;

	private int						notificationId	= 0;

	private int						iconResId				= 0;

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
			final String downloadUrl, final String outputPath, final String outputPathSub, final String jsonFileName,
			final String dateString, final boolean unzipFlag, final int notificationId, final int iconResId)
	{
		VaUtil.logError("[VAAnigemaLibDownloadService3]", "★start_download");
		this.className = className;
		this.notificationTitle = notificationTitle;
		this.notificationId = notificationId;
		this.iconResId = iconResId;

		// Clears any final code from a previous run so it is not reported for the new download.
		status = 0;

		try
		{
			startForegroundNotification();
		}
		catch (ClassNotFoundException e)
		{
			// If className cannot be loaded, a toast shows the error and the download still
			// starts, but without the foreground notification.
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}

		// A new task replaces any previous reference without cancelling it.
		downloadTask = new DownloadTask(this, version, downloadUrl, outputPath, outputPathSub, jsonFileName, dateString,
				unzipFlag, new DownloadListener(this));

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

	public void pauseDownload()
	{
		if (downloadTask != null)
		{
			downloadTask.pause();
		}
	}

	public int getStatus()
	{
		if (downloadTask != null)
		{
			int s = downloadTask.getDownloadStatus();

			// task state 4 is reported as service state 8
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
			case 4:
				// Keeps this distinct from the stored code 4 that setSucceededStatus records.
				return 8;
			}
		}

		return status;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public long getDownloadedBytes()
	{
		return downloadTask != null ? downloadTask.getDownloadedBytes() : 0L;
	}

	public long getTotalBytes()
	{
		return downloadTask != null ? downloadTask.getTotalBytes() : 0L;
	}

	public int getProgress()
	{
		return downloadTask != null ? downloadTask.getProgress() : 0;
	}

	public int getMaxProgress()
	{
		return downloadTask != null ? downloadTask.getMaxProgress() : 0;
	}

	public boolean isFinished()
	{
		return downloadTask != null ? downloadTask.isFinished() : false;
	}

	public void resumeDownload()
	{
		if (downloadTask != null)
		{
			downloadTask.resume();
		}
	}

	private void startForegroundNotification() throws java.lang.ClassNotFoundException
	{
		Notification notification = buildNotification();

		startForeground(notificationId, notification);
	}

	private Notification buildNotification() throws java.lang.ClassNotFoundException
	{
		// Tapping the notification opens the activity named by className; Class.forName throws
		// ClassNotFoundException if no such class exists.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, Class.forName(className)), 0);

		// A zero iconResId selects the library's default download icon.
		int iconId = iconResId == 0 ? R.mipmap.__vamarketlib__dl_notification : iconResId;

		return new Notification.Builder(getApplicationContext()).setContentTitle(notificationTitle).setContentText("ダウンロード中…")
				.setContentIntent(contentIntent).setSmallIcon(iconId).setWhen(System.currentTimeMillis()).setOngoing(true).build();
	}

	public void setSucceededStatus()
	{
		status = 4;
		// Dropping the task makes getStatus fall back to the stored code and the other getters
		// return 0.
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
