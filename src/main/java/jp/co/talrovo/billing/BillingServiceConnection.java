/*
 * Holds the binding to the in-app billing service: on connect it stores the service proxy in
 * InAppBilling's shared billingService, and on disconnect it sets that field to null, so each
 * billing task fails until binding completes.
 */
package jp.co.talrovo.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import jp.co.talrovo.common.VaUtil;

/**
 * Google Play のアプリ内課金サービス接続リスナー
 */
final class BillingServiceConnection implements ServiceConnection
{
	// アプリ内課金サービス接続時
	@Override
	public void onServiceConnected( ComponentName name, IBinder service )
	{
		InAppBilling.billingService = IInAppBillingService.Stub.asInterface( service );
		VaUtil.logMessage( "★Google Play InApp: onServiceConnected" );
	}
	
	// アプリ内課金サービス切断時
	@Override
	public void onServiceDisconnected( ComponentName name )
	{
		InAppBilling.billingService = null;
		VaUtil.logMessage( "★Google Play InApp: onServiceDisconnected" );
	}
}
