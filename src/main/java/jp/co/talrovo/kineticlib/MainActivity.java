package jp.co.talrovo.kineticlib;

import android.os.Bundle;

import jp.co.talrovo.common.DeferredActivity;
import jp.co.talrovo.common.HandlerDialogHelper;
import jp.co.talrovo.common.VaUtil;
import jp.co.talrovo.permission.PermissionBridge;
import jp.co.talrovo.vaanigemalib.R;

/**
 * The launcher activity: configures the engine and VaUtil, then lets KineticBaseActivity run the
 * startup steps and start the engine.
 */
public class MainActivity extends KineticBaseActivity
{
	static final String APP_NAME = "Kinetic";

	// The app's Google Play licence key and the item store's public key (base64 X.509); empty
	// here, so the licence check and the store refuse until a build fills them in.
	static final String LICENSE_KEY = "";
	static final String STORE_PUBLIC_KEY = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Engine dialogs use ids 2000 to 2002 (dialogIdBase 0), VaUtil's 1001 and 1002; the
		// download notification uses id 1 (downloadNotificationId), and data manifests version 1.
		AppConfig.configure(APP_NAME, "", 1, null, null, R.mipmap.ic_launcher, 0,
				MainActivity.class.getName(), STORE_PUBLIC_KEY, 0, 1, false);
		VaUtil.init(this, 1000, 0, new VaUtil.ShortcutInfo(APP_NAME, R.mipmap.ic_launcher, MainActivity.class.getName()));

		addCallback(new DeferredActivity());
		addListener(new HandlerDialogHelper());
		addMarketListener(new PermissionBridge(LICENSE_KEY));

		super.onCreate(savedInstanceState);
	}
}
