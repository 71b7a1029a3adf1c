/*
 * Default plugin with no behaviour: every void method does nothing, getVersion returns 0,
 * isAvailable returns false, and every String method returns null. A subclass overrides only what
 * it needs. ActivityStepController calls onActivityResult and onStart on it and passes it to the
 * engine through setGameData.
 */
package jp.co.talrovo.kineticlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PluginBase
{
	public interface ProgressCallback {
		public void onFinish();
		public void onCancel();
		public void onError(String message);
	}

	public interface DownloadCallback {
		public void onFinish();
		public void onCancel();
		public void onError(String message);
	}

	public interface StatusCallback {
		public void onFinish();
		public void onCancel();
		public void onError(String message);
	}

	/**
	 * Unlike the other three callbacks, it has no onCancel and adds onResult with a success flag.
	 */
	public interface FlagCallback {
		public void onFinish();
		public void onError(String message);
		public void onResult(boolean success);
	};

	/**
	 * Null by default; nothing here assigns it.
	 */
	public String pluginName = null;

	//----
	
	public void onCommand(Context context, int command)
	{
	}

	public void onStart(Context context)
	{
	}

	public void onActivityResult(Context context, int requestCode, int resultCode, Intent data)
	{
	}

	public void requestPermissions(Context context, String[] permissions, StatusCallback callback)
	{
	}

	public int getVersion()
	{
		return 0;
	}

	public String getTitle(int key)
	{
		return null;
	}
	
	public String getMessage(int key)
	{
		return null;
	}

	public String getDescription(int key)
	{
		return null;
	}

	public String getLabel(int key)
	{
		return null;
	}

	//----
	
	public boolean isAvailable(Context context, String uriOrPath)
	{
		return false;
	}

	public void startDownload(Context context, String uriOrPath, FlagCallback callback)
	{
	}

	public void checkUpdate(Activity activity, String uriOrPath, boolean showMessage, ProgressCallback callback)
	{
	}

	public void install(Context context, String uriOrPath, DownloadCallback callback)
	{
	}

	public String resolveUrl(String path)
	{
		return null;
	}

	public String getFileName(String path)
	{
		return null;
	}
	
	public String getCachePath(String basePath)
	{
		return null;
	}
}
