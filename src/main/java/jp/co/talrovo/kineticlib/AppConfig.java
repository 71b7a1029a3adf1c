package jp.co.talrovo.kineticlib;

import jp.co.talrovo.common.VaUtil;

/**
 * Process-wide settings held in static fields; configure fills most of them.
 */
public class AppConfig {

	/**
	 * Built once when the class loads, from the device Build fields; configure copies it to
	 * VaUtil.libName.
	 */
	public static String USER_AGENT =
			"FlixEngine/1.0.0 (Android " + android.os.Build.VERSION.RELEASE + "; " + android.os.Build.MODEL + " Build/" + android.os.Build.DISPLAY + ")";

	public static String appKey = null;
	public static String extraData = "";
	public static int retryCount = 0;
	public static String accountId = null;
	public static String storeUrl = null;
	public static int iconResource = 0;
	public static int layoutResource = 0;
	public static String themeName = null;
	public static String sessionToken = null;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static boolean debugEnabled = false;
	public static boolean logEnabled = false;
	public static String pendingMessage = null;
	public static boolean loaded = false;
	public static String testMessage = "test!";
	public static int errorCode = 0;
	public static String homepageUrl = "http://www.vendor.example/";
	
	public static String
		launchClassNameKey = "launch_class_name",
		iconResourceIdKey = "icon_resource_id",
		messageKey = "message",
		descriptionKey = "description";

	/**
	 * Leaves loaded, logEnabled, pendingMessage and errorCode unchanged. ActivityStepController
	 * reads loaded to decide whether startup moves past state 98.
	 */
	public static void configure(String appKey, String extraData, int retryCount,
			String accountId, String storeUrl,
			int iconResource, int layoutResource, String themeName,
			String sessionToken,
			int screenWidth, int screenHeight,
			boolean debugEnabled)
	{
		AppConfig.appKey = appKey;
		AppConfig.extraData = extraData;
		AppConfig.retryCount = retryCount;
		AppConfig.accountId = accountId;
		AppConfig.storeUrl = storeUrl;
		AppConfig.iconResource = iconResource;
		AppConfig.layoutResource = layoutResource;
		AppConfig.themeName = themeName;
		AppConfig.sessionToken = sessionToken;
		AppConfig.screenWidth = screenWidth;
		AppConfig.screenHeight = screenHeight;
		AppConfig.debugEnabled = debugEnabled;
		VaUtil.libName = USER_AGENT;
	}
}
