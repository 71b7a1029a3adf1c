package jp.co.talrovo.kineticlib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Posts the notification reserved by KineticEngine.scheduleAlarm, then stops itself; onBind
 * returns null, so no client can bind.
 */
public class StopSelfService extends Service
{
	@Override
	public void onStart(Intent intent, int startId)
	{
		// A tap on the notification opens the launch class given at reservation.
		Intent launchIntent = new Intent().setClassName(this, intent.getStringExtra(AppConfig.launchClassNameKey));
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(0, new Notification.Builder(getApplicationContext())
				.setContentTitle(intent.getStringExtra(AppConfig.messageKey))
				.setContentText(intent.getStringExtra(AppConfig.descriptionKey))
				.setContentIntent(contentIntent)
				.setSmallIcon(intent.getIntExtra(AppConfig.iconResourceIdKey, 0))
				.setWhen(System.currentTimeMillis()).build());

		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
