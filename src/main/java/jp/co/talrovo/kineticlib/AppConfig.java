/*
 * Holds process-wide settings in static fields that other classes read directly. configure copies
 * its arguments into these fields and sets VaUtil.libName to USER_AGENT. The four key strings name
 * the Intent extras that StopSelfService reads when it posts its notification.
 */
package jp.co.talrovo.kineticlib;

import jp.co.talrovo.common.VaUtil;

public class AppConfig {

	/**
	 * Built once when the class loads, from the running device's Build release, model and display
	 * values. configure does not rebuild it.
	 */
	public static String USER_AGENT =
			"FlixEngine/1.0.0 (Android " + android.os.Build.VERSION.RELEASE + "; " + android.os.Build.MODEL + " Build/" + android.os.Build.DISPLAY + ")";

	public static String appKey = null;
	public static String cmdLine = "";
	public static int dataVersion = 0;
	public static String defaultBaseUrl = null;
	public static String storeUrl = null;
	public static int iconResource = 0;
	public static int downloadIconResource = 0;
	public static String launchClassName = null;
	public static String sessionToken = null;
	public static int dialogIdBase = 0;
	public static int downloadNotificationId = 0;
	public static boolean debugEnabled = false;
	public static boolean adBannerEnabled = false;
	public static String adUnitId = null;
	public static boolean loaded = false;
	public static String testMessage = "test!";
	public static int errorCode = 0;
	public static String homepageUrl = "http://www.vendor.example/";
	
	/**
	 * These strings are used as Intent extra names. Whoever builds the StopSelfService intent must
	 * use these same strings for the launch class, icon, title and text.
	 */
	public static String
		launchClassNameKey = "launch_class_name",
		iconResourceIdKey = "icon_resource_id",
		messageKey = "message",
		descriptionKey = "description";

	/**
	 * Leaves loaded, adBannerEnabled, adUnitId and errorCode unchanged. ActivityStepController
	 * reads loaded to decide whether startup moves past state 98.
	 */
	public static void configure(String appKey, String cmdLine, int dataVersion,
			String defaultBaseUrl, String storeUrl,
			int iconResource, int downloadIconResource, String launchClassName,
			String sessionToken,
			int dialogIdBase, int downloadNotificationId,
			boolean debugEnabled)
	{
		AppConfig.appKey = appKey;
		AppConfig.cmdLine = cmdLine;
		AppConfig.dataVersion = dataVersion;
		AppConfig.defaultBaseUrl = defaultBaseUrl;
		AppConfig.storeUrl = storeUrl;
		AppConfig.iconResource = iconResource;
		AppConfig.downloadIconResource = downloadIconResource;
		AppConfig.launchClassName = launchClassName;
		AppConfig.sessionToken = sessionToken;
		AppConfig.dialogIdBase = dialogIdBase;
		AppConfig.downloadNotificationId = downloadNotificationId;
		AppConfig.debugEnabled = debugEnabled;
		VaUtil.libName = USER_AGENT;
	}
}
