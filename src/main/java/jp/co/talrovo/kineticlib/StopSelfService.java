package jp.co.talrovo.kineticlib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stops itself on every start; onBind returns null, so no client can bind.
 */
public class StopSelfService extends Service
{
	@Override
	public void onStart(Intent intent, int startId)
	{
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
