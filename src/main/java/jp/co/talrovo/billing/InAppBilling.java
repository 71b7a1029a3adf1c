/*
 * Connects to the in-app billing service and runs its queries: initialize starts a license check
 * whose a callback binds the service, after which BillingServiceConnection fills the shared
 * billingService that every task checks first. Details, ownership, purchase and consume requests
 * each run on a new AsyncTask off the UI thread and report to a listener on the UI thread. Results
 * sit in static state: itemDetailsList for the index getters, purchases for the token, data and
 * signature getters. The host activity must forward activity results to handleActivityResult,
 * which completes purchases using the product and listener saved by launchPurchase. Ownership is
 * also cached locally as hashed preference entries that isPurchased reads.
 */
package jp.co.talrovo.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.n;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.talrovo.common.VaUtil;

/**
 * Google Play のアプリ内アイテム販売関連のインターフェース。
 */
public class InAppBilling
{
	// Google Play 認証用情報
	private static final byte[] OBFUSCATION_SALT = new byte[]
	{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		   0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	// コンテキスト
	private static Context appContext = null;
	
	// Google Play 認証リスナー
	private static LicenseCheckerCallback licenseListener = null;
	
	// Google Play 認証オブジェクト
	private static LicenseChecker licenseChecker = null;
	
	// 購入管理サービスインターフェース
	static IInAppBillingService billingService = null;
	/**
	 * One shared instance, because unbindService must receive the same ServiceConnection object
	 * that bindService was given in LicenseListener.a.
	 */
	private static ServiceConnection serviceConnection = new BillingServiceConnection();
	
	// アイテム詳細情報
	public static class ItemDetails
	{
		/**
		 * Filled from one DETAILS_LIST JSON entry by DetailsTask; price is kept as the string read
		 * from the JSON and is not parsed to a number.
		 */
		public String productId;
		public String title;
		public String description;
		public String price;
	}
	
	// 購入データ
	public static class PurchaseData
	{
		/**
		 * token is the purchaseToken field parsed out of data and is what ConsumeTask passes to
		 * the service; data and signature keep the strings exactly as the store returned them.
		 */
		public String token;
		public String data;
		public String signature;
	}
	
	// アイテム詳細情報一覧
	private static ArrayList<ItemDetails> itemDetailsList = null;
	
	// アイテム詳細取得処理リスナー
	public interface DetailsListener
	{
		/**
		 * Called on the UI thread after DetailsTask finishes; onSuccess carries no payload, so
		 * results are read through getItemCount and the index getters.
		 */
		public void onSuccess();
		public void onFailure(String errorMessage);
		public void onCancel();
	};

	// アイテム購入効果チェック処理リスナー
	public interface OwnershipListener
	{
		/**
		 * onResult receives the owned flag only after the local saved flag has been brought in
		 * line with the store.
		 */
		public void onResult(boolean owned);
		public void onFailure(String errorMessage);
		public void onCancel();
	};

	// アイテム購入処理リスナー
	private static int requestCode = 0;
	/**
	 * onSuccess can come from two places: PurchaseTask, for an already-owned one-time item, or
	 * handleActivityResult after the purchase screen returns.
	 */
	public interface PurchaseListener
	{
		public void onSuccess();
		public void onFailure(String errorMessage);
		public void onCancel();
	};
	/**
	 * Product of the latest launchPurchase call; handlePurchaseResult needs it on the
	 * already-owned path, where no purchase JSON is parsed to supply a productId.
	 */
	private static String pendingProductId = null;
	/**
	 * Set by launchPurchase and read by handleActivityResult; a second launch overwrites both
	 * fields, so only the latest purchase in flight gets its result.
	 */
	private static PurchaseListener purchaseListener = null;
	
	// アイテム消費処理リスナー
	public interface ConsumeListener
	{
		public void onSuccess();
		public void onFailure(String errorMessage);
		public void onCancel();
	};
	
	// 商品コードごとの購入情報（購入トークン・購入データ・署名）
	private static HashMap<String,PurchaseData> purchases = null;
	
	/**
	 * Google Play 初期化処理
	 * @param context       コンテキスト
	 * @param requestCode   購入画面のリクエストコード
	 * @param licenseKey    認証キー
	 */
	public static void initialize( Context context, int requestCode, String licenseKey )
	{
		// Must run before any other method here: it creates itemDetailsList and purchases, which
		// the getters and tasks use without null checks.
		VaUtil.logMessage("★google_play_func_start_up "+licenseKey);

		// コンテキスト保持
		InAppBilling.appContext = context;
		
		// アプリ情報初期化
		itemDetailsList = new ArrayList<ItemDetails>();
		// Calling initialize again replaces both collections and drops any cached details and
		// purchases.
		InAppBilling.purchases = new HashMap<String,PurchaseData>();
		// Kept so handleActivityResult can pick the purchase screen's result out of every result
		// the activity forwards.
		InAppBilling.requestCode = requestCode;

		// Google Play 認証処理
		final String deviceId = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID );
		InAppBilling.licenseListener = new LicenseListener();
		InAppBilling.licenseChecker = new LicenseChecker( 
				context, 
				new n( context, new AESObfuscator( OBFUSCATION_SALT, context.getPackageName(), deviceId ) ),
				licenseKey
			);
		// The check completes later on a callback; until LicenseListener.a binds the service,
		// billingService stays null and each task fails with the not-authenticated message.
		InAppBilling.licenseChecker.checkAccess( InAppBilling.licenseListener );
		
		VaUtil.logMessage("★google_play_func_start_up finish");
	}

	/**
	 * Google Play 認証結果リスナークラス
	 */
	private static class LicenseListener implements LicenseCheckerCallback
	{
		/**
		 * a is the only callback here that binds the billing service; setPackage makes the intent
		 * explicit, which bindService requires on current Android releases, and BIND_AUTO_CREATE
		 * starts the service if it is not running.
		 */
		@Override
		public void a( int reason )
		{
			VaUtil.logMessage( "Google Play 認証成功" );
			Intent serviceIntent = new Intent( "com.android.vending.billing.InAppBillingService.BIND" );
			serviceIntent.setPackage( "com.android.vending" );
			appContext.bindService( serviceIntent, InAppBilling.serviceConnection, Context.BIND_AUTO_CREATE );
		}

		/**
		 * b only logs, with reason 291 logged as a retry; no bind is attempted, so billingService
		 * stays null afterwards.
		 */
		@Override
		public void b( int reason )
		{
			// 291: リトライ要求
			if ( reason == 291 )
			{
				VaUtil.logMessage( "Google Play 認証リトライ" );
			}
			else
			{
				VaUtil.logMessage( "Google Play 認証失敗" );
			}
		}

		/**
		 * c also only logs the reason code and leaves the service unbound.
		 */
		@Override
		public void c( int reason )
		{
			VaUtil.logMessage( "Google Play 認証に不具合 (" + reason + ")" );
		}
	};

	/**
	 * Google Play のバインド解除処理
	 * @param context       コンテキスト
	 */
	public static void unbind( Context context )
	{
		// Unbinding is skipped until the connection has reported a service, because unbindService
		// on a connection that was never bound throws IllegalArgumentException.
		if( billingService != null )
		{
			context.unbindService( serviceConnection );
		}
	}
	
	/**
	 * Google Play アクティビティリザルト処理
	 */
	public static void handleActivityResult( Context context, int requestCode, int resultCode, Intent data )
	{
		VaUtil.logMessage( "on_activity_result, " + String.valueOf( requestCode ) + ", " + String.valueOf( resultCode ) );
		// Results with any other request code are ignored, so the host activity can forward every
		// result here unfiltered.
		if ( requestCode == InAppBilling.requestCode )
		{
			try
			{
				handlePurchaseResult( context, resultCode, data );
			}
			catch ( JSONException e )
			{
				// A JSON or hashing error while recording a purchase still reaches the listener as
				// onFailure, even after the store reported the purchase as successful.
				purchaseListener.onFailure( "アイテム購入処理に失敗しました。" + e.toString() );
			}
			catch ( NoSuchAlgorithmException e )
			{
				purchaseListener.onFailure( "アイテム購入処理に失敗しました。" + e.toString() );
			}
		}
	}
	
	/**
	 * 購入可能アイテム情報取得処理
	 * @param context       コンテキスト
	 * @param inAppKeys     アイテムキー情報リスト
	 */
	public static void queryItemDetails( Context context, String[] inAppKeys, DetailsListener listener )
	{
		// The binder call runs on an AsyncTask to keep it off the UI thread; each call builds a
		// new task, because an AsyncTask can be executed only once.
		DetailsTask task = new DetailsTask();
		task.configure( context, inAppKeys, listener );
		task.execute();
	}

	/**
	 * アイテム情報取得件数
	 * @return              アイテム情報取得件数
	 */
	public static int getItemCount()
	{
		// Counts only entries from the latest DetailsTask run, which clears the list when it
		// starts, so a read during a query can see 0 or a partial list.
		return itemDetailsList.size();
	}

	/**
	 * アイテム商品名取得
	 * @param index         アイテム情報インデックス
	 * @return              アイテム商品名
	 */
	public static String getProductId( int index )
	{
		String productId = null;
		// An out-of-range index gives null instead of throwing: with 3 items, both -1 and 3 give
		// null. Indexes follow the order of DETAILS_LIST, not the order of the requested IDs.
		if( index >= 0 && index < itemDetailsList.size() )
		{
			productId = itemDetailsList.get( index ).productId;
		}
		return productId;
	}

	/**
	 * アイテムタイトル取得
	 * @param index         アイテム情報インデックス
	 * @return              アイテムタイトル
	 */
	public static String getItemTitle( int index )
	{
		String title = null;
		// Uses the same bounds rule as getProductId.
		if( index >= 0 && index < itemDetailsList.size() )
		{
			title = itemDetailsList.get( index ).title;
		}
		return title;
	}

	/**
	 * アイテム説明取得
	 * @param index         アイテム情報インデックス
	 * @return              アイテム説明
	 */
	public static String getItemDescription( int index )
	{
		String description = null;
		if( index >= 0 && index < itemDetailsList.size() )
		{
			description = itemDetailsList.get( index ).description;
		}
		return description;
	}
	
	/**
	 * アイテム価格取得
	 * @param index         アイテム情報インデックス
	 * @return              アイテム価格
	 */
	public static String getItemPrice( int index )
	{
		VaUtil.logMessage( String.valueOf( index ) );
		String price = null;
		// Same bounds rule; both the index and the price are written to the log on each call.
		if( index >= 0 && index < itemDetailsList.size() )
		{
			VaUtil.logMessage( itemDetailsList.get( index ).price );
			price = itemDetailsList.get( index ).price;
		}
		return price;
	}
	
	/**
	 * アイテム購入処理済みかどうか
	 * @param context       コンテキスト
	 * @param productId     商品名
	 * @return              購入処理済みフラグ
	 */
	public static boolean isPurchased( Context context, String productId )
	{
		// Reads only the local flag written by savePurchase, with no store call, so the answer
		// reflects the last save or clear on this device. A missing entry returns the default,
		// which never equals the check key because that key begins with "purchase".
		boolean bRet = false;
		try
		{
			SharedPreferences pref = context.getSharedPreferences( "VAMarketPref", Context.MODE_PRIVATE );
			if( pref.getString( getPurchaseKey( context, productId ), "" ).equals( getPurchaseCheckKey( context, productId ) ) )
			{
				bRet = true;
			}
		}
		catch ( NoSuchAlgorithmException e )
		{
		}
		// A hashing failure is swallowed and leaves bRet false, so the item reads as not
		// purchased.
		return bRet;
	}

	/**
	 * アイテム購入状態チェック処理
	 * @param context       コンテキスト
	 * @param productId     商品名
	 * @param listener      アイテム購入状態チェック処理リスナー
	 */
	public static void checkOwnership( Context context, String productId, OwnershipListener listener )
	{
		// On success the task also rewrites the local flag to match the store, so later
		// isPurchased calls agree with it.
		OwnershipTask task = new OwnershipTask();
		task.configure( context, productId, listener );
		task.execute();
	}

	/**
	 * アイテム購入処理開始
	 * @param activity      アクティビティ
	 * @param productId     商品名
	 * @param oneTime       １回限り購入アイテム
	 * @param listener      アイテム購入処理リスナー
	 */
	public static void launchPurchase( Activity activity, String productId, boolean oneTime, PurchaseListener listener )
	{
		// Stored before the task starts, because the purchase screen's result arrives later
		// through handleActivityResult, which has no other way to reach this product or listener.
		pendingProductId = productId;
		purchaseListener = listener;
		PurchaseTask task = new PurchaseTask();
		task.configure( activity, productId, oneTime, listener );
		task.execute();
	}

	/**
	 * アイテム購入処理結果ハンドリング処理
	 * @param context       コンテキスト
	 * @param resultCode    リザルトコード
	 * @param data          リザルトインテント
	 */
	public static void handlePurchaseResult( Context context, int resultCode, Intent data ) throws NoSuchAlgorithmException, JSONException
	{
		// Only RESULT_OK with RESPONSE_CODE 0 parses the purchase; a missing RESPONSE_CODE extra
		// defaults to 0 and is also treated as success.
		if( resultCode == Activity.RESULT_OK )
		{
			int responseCode = data.getIntExtra( "RESPONSE_CODE", 0 );
			if( responseCode == 0 )
			{
				String purchaseData = data.getStringExtra( "INAPP_PURCHASE_DATA" );
				JSONObject json = new JSONObject( purchaseData );
				String productId = json.getString( "productId" );
				PurchaseData pd;
				pd = new PurchaseData();
				pd.token = json.getString( "purchaseToken" );
				// The raw extra is stored rather than a reserialized JSONObject, so it stays
				// identical to the string that INAPP_DATA_SIGNATURE accompanies.
				pd.data = data.getStringExtra( "INAPP_PURCHASE_DATA" );
				pd.signature = data.getStringExtra( "INAPP_DATA_SIGNATURE" );
				purchases.put( productId, pd );
				// Persisting the flag lets isPurchased return true without asking the store again.
				savePurchase( context, productId );
				purchaseListener.onSuccess();
			}
			else
			{
				purchaseListener.onFailure( "アイテム購入処理に失敗しました。（エラーコード：" + responseCode + "）" );
			}
		}
		else
		{
			// Non-OK results still read RESPONSE_CODE: 7, which getErrorMessage describes as
			// already owned, is saved and reported as success for pendingProductId; any other code
			// is reported as a cancel.
			int responseCode = data.getIntExtra( "RESPONSE_CODE", 0 );
			if( responseCode == 7 )
			{
				savePurchase( context, pendingProductId );
				purchaseListener.onSuccess();
			}
			else
			{
				purchaseListener.onCancel();
			}
		}
	}

	/**
	 * アイテム消費処理
	 * @param context          コンテキスト
	 * @param productId        商品名
	 * @param listener         アイテム消費処理リスナー
	 */
	public static void consumeItem( Context context, String productId, ConsumeListener listener )
	{
		ConsumeTask task = new ConsumeTask();
		task.configure( context, productId, listener );
		task.execute();
	}
	
	/**
	 * 購入済みアイテム一覧取得
	 * @param context       コンテキスト
	 * @param errorInfo     エラー情報
	 * @return boolean true:正常に購入済みアイテム一覧取得完了、false:取得失敗
	 */
	private static boolean queryPurchases( Context context, Bundle errorInfo ) throws RemoteException, JSONException
	{
		// Pages through getPurchases: each response may carry INAPP_CONTINUATION_TOKEN, which is
		// passed into the next request until it comes back null. purchases is cleared first, so
		// products no longer returned drop out of the cache.
		boolean bRet = false;
		String continuationToken = null;
		boolean firstTime = true;
		purchases.clear();
		errorInfo.clear();
		// firstTime forces at least one request, since continuationToken starts out null.
		while( firstTime || continuationToken != null )
		{
			Bundle purchased = billingService.getPurchases( 3, context.getPackageName(), "inapp", continuationToken );
			int responseCode = purchased.getInt( "RESPONSE_CODE" );
			if( responseCode == 0 )
			{
				ArrayList<String> productIdList = purchased.getStringArrayList( "INAPP_PURCHASE_ITEM_LIST" );
				ArrayList<String> purchaseList = purchased.getStringArrayList( "INAPP_PURCHASE_DATA_LIST" );
				ArrayList<String> signatureList = purchased.getStringArrayList( "INAPP_DATA_SIGNATURE_LIST" );
				// The three lists are parallel: index i in the item, data and signature lists
				// describes the same purchase.
				for( int i = 0; i < purchaseList.size(); i++ )
				{
					String purchaseData = purchaseList.get( i );
					JSONObject json = new JSONObject( purchaseData );
					PurchaseData pd;
					pd = new PurchaseData();
					pd.token = json.getString( "purchaseToken" );
					pd.data = purchaseList.get( i );
					pd.signature = signatureList.get( i );
					purchases.put( productIdList.get( i ), pd );
				}
				continuationToken = purchased.getString( "INAPP_CONTINUATION_TOKEN" );
			}
			else
			{
				// An error on any page stops paging; entries from earlier pages remain in
				// purchases even though false is returned.
				errorInfo.putInt( "error_code", responseCode );
				errorInfo.putString( "error_msg", "アイテム情報の取得でエラーが発生しました。（エラーコード：" + responseCode + "）" );
				break;
			}
			firstTime = false;
		}
		
		// True only if at least one page succeeded and the last one had no token. An error on the
		// first page leaves firstTime true; an error on a later page leaves the previous page's
		// token set; either way the result is false.
		if( firstTime == false && continuationToken == null )
		{
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * 商品の購入トークン取得
	 * @param productId     商品名
	 * @return token        購入トークン
	 */
	public static String getPurchaseToken( String productId )
	{
		// Reads the cache filled by queryPurchases or by a successful purchase result; returns
		// null if the product is not in it.
		String token = null;
		if( purchases.containsKey( productId ) )
		{
			token = purchases.get( productId ).token;
		}
		return token;
	}
	
	/**
	 * 商品の購入データ取得
	 * @param productId     商品名
	 * @return data         購入データ
	 */
	public static String getPurchaseData( String productId )
	{
		String data = null;
		if( purchases.containsKey( productId ) )
		{
			data = purchases.get( productId ).data;
		}
		return data;
	}
	
	/**
	 * 商品の購入データ署名取得
	 * @param productId     商品名
	 * @return signature    購入データ署名
	 */
	public static String getPurchaseSignature( String productId )
	{
		String signature = null;
		if( purchases.containsKey( productId ) )
		{
			signature = purchases.get( productId ).signature;
		}
		return signature;
	}
	
	/**
	 * エラーメッセージ取得
	 * @param errorCode     エラーコード
	 * @return errorMessage エラーコード対応のメッセージ
	 */
	private static String getErrorMessage( int errorCode )
	{
		// Any code not listed, such as 9, leaves the message empty; callers still append the
		// numeric code after it.
		String errorMessage = "";
		switch( errorCode )
		{
		case 0:  // 正常に処理された。
			errorMessage = "エラーは発生していません。";
			break;
		case 1:  // ユーザがキャンセルした。
			errorMessage = "キャンセルされました。";
			break;
		case 2:  // ネットワークが使用できなかった。
			errorMessage = "ネットワークに接続できませんでした。";
			break;
		case 3:  // このバージョンの API は支払いの処理をサポートしていない。
			errorMessage = "対応していない API のバージョンです。";
			break;
		case 4:  // 要求された商品がアプリ内支払い用として使用できない。
			errorMessage = "購入できないアイテムです。";
			break;
		case 5:  // API に渡した引数が無効、または破損している。
			errorMessage = "引数が不正です。";
			break;
		case 6:  // API で不明なエラーが起こった。
			errorMessage = "API エラーです。";
			break;
		case 7:  // アイテムはすでに所有されている。
			errorMessage = "このアイテムは既に購入されています。";
			break;
		case 8:  // アイテムが所有されていない。
			errorMessage = "このアイテムは所持していません。";
			break;
		}
		return errorMessage;
	}

	/**
	 * 購入済み保持情報取得キー取得
	 * @param context       コンテキスト
	 * @param productId     商品名
	 * @return key          購入済み保持情報取得キー
	 */
	public static String getPurchaseKey( Context context, String productId ) throws NoSuchAlgorithmException
	{
		// Prefixes "purchase" to VaUtil.sha256Hex of the product ID joined with
		// getDeviceHash(context), so the key differs wherever the device hash differs, and the
		// plain product ID is never used as the key.
		return "purchase" + VaUtil.sha256Hex( productId + VaUtil.getDeviceHash( context ) );
	}
	
	/**
	 * 購入済み保持情報チェックキー取得
	 * @param context       コンテキスト
	 * @param productId     商品名
	 * @return key          購入済み保持情報チェックキー
	 */
	public static String getPurchaseCheckKey( Context context, String productId ) throws NoSuchAlgorithmException
	{
		// Same input plus "v", giving a second, different string. savePurchase stores it as the
		// value and isPurchased requires an exact match, so any other value under the key counts
		// as not purchased.
		return "purchase" + VaUtil.sha256Hex( productId + VaUtil.getDeviceHash( context ) + "v" );
	}

	/**
	 * 購入済み保持
	 * @param context       コンテキスト
	 * @param productId     商品名
	 */
	public static void savePurchase( Context context, String productId ) throws NoSuchAlgorithmException
	{
		SharedPreferences pref = context.getSharedPreferences( "VAMarketPref", Context.MODE_PRIVATE );
		// apply() writes to disk in the background but updates the in-memory preferences at once,
		// so an isPurchased call right after sees the new flag.
		pref.edit().putString( getPurchaseKey( context, productId ), getPurchaseCheckKey( context, productId ) ).apply();
	}
	
	/**
	 * 購入済み消去
	 * @param context       コンテキスト
	 * @param productId     商品名
	 */
	public static void clearPurchase( Context context, String productId ) throws NoSuchAlgorithmException
	{
		SharedPreferences pref = context.getSharedPreferences( "VAMarketPref", Context.MODE_PRIVATE );
		// Removes only the key; isPurchased then reads the default and returns false.
		pref.edit().remove( getPurchaseKey( context, productId ) ).apply();
	}
	
	
	
	
	
	/**
	 * アイテム詳細取得非同期処理クラス
	 */
	public static class DetailsTask extends AsyncTask<Void, Integer, Boolean>
	{
		private Context context = null;
		private String[] productIds = null;
		private String errorMessage = null;
		private DetailsListener listener = null;
		
		/**
		 * Must be called before execute; the fields it sets are what doInBackground reads.
		 */
		public void configure( Context context, String[] productIds, DetailsListener listener )
		{
			this.context = context;
			this.productIds = productIds;
			this.listener = listener;
		}
		
		@Override
		protected Boolean doInBackground( Void... params )
		{
			errorMessage = null;
			// Cleared before the service check, so a failed query also leaves no stale items
			// behind.
			InAppBilling.itemDetailsList.clear();
			if( InAppBilling.billingService == null )
			{
				errorMessage = "Google Play の認証が通っていません。";
				return false;
			}
			
			try
			{
				ArrayList<String> skuList = new ArrayList<String>( Arrays.asList( productIds ) );  
				Bundle query = new Bundle();
				query.putStringArrayList("ITEM_ID_LIST", skuList);
				// Uses API version 3 and type "inapp", so only in-app products are queried, not
				// subscriptions.
				Bundle skuDetails = InAppBilling.billingService.getSkuDetails( 3, context.getPackageName(), "inapp", query );
				int responseCode = skuDetails.getInt( "RESPONSE_CODE" );
				if( responseCode != 0 )
				{
					errorMessage = "アイテムの情報取得でエラーが発生しました。" + getErrorMessage( responseCode ) + "（エラーコード：" + responseCode + "）";
				}
				else
				{
					ArrayList<String> details = skuDetails.getStringArrayList("DETAILS_LIST");
					VaUtil.logMessage(details.toString());
					for( String thisResponse : details )
					{
						// A JSON error partway through the list keeps the entries parsed so far,
						// but the task still reports failure.
						JSONObject object = new JSONObject( thisResponse );
						ItemDetails ids;
						ids = new ItemDetails();
						ids.productId = object.getString( "productId" );
						ids.title = object.getString( "title" );
						ids.description = object.getString( "description" );
						ids.price = object.getString( "price" );
						itemDetailsList.add( ids );
					}
					VaUtil.logMessage(itemDetailsList.toString());
				}
			}
			catch( RemoteException e )
			{
				errorMessage = "アイテムの情報取得に失敗しました。" + e.toString();
			}
			catch( JSONException e )
			{
				errorMessage = "アイテム情報の取得に失敗しました。" + e.toString();
			}
			// Success means only that no step set an error message.
			return ( errorMessage == null ) ? true : false;
		}
		
		@Override
		protected void onProgressUpdate( Integer... progress )
		{
		}
		
		@Override
		protected void onCancelled()
		{
			// Runs on the UI thread in place of onPostExecute when the task is cancelled.
			listener.onCancel();
		}
		
		@Override
		protected void onPostExecute( Boolean result )
		{
			if( result == false )
			{
				listener.onFailure( errorMessage );
			}
			else
			{
				listener.onSuccess();
			}
		}
	}
	
	/**
	 * アイテム購入状態チェック処理
	 * @param context       コンテキスト
	 * @param productId     商品名
	 * @param listener      アイテム購入状態チェック処理リスナー
	 */
	public static class OwnershipTask extends AsyncTask<Void, Integer, Boolean>
	{
		private Context context = null;
		private String productId = null;
		private boolean owned = false;
		private String errorMessage = null;
		private OwnershipListener listener = null;
		
		public void configure( Context context, String productId, OwnershipListener listener )
		{
			this.context = context;
			this.productId = productId;
			this.listener = listener;
		}
		
		@Override
		protected Boolean doInBackground( Void... params )
		{
			errorMessage = null;
			if( billingService == null )
			{
				errorMessage = "Google Play の認証が通っていません。";
				return false;
			}
			
			try
			{
				Bundle errorInfo = new Bundle();
				if( queryPurchases( context, errorInfo ) == false )
				{
					// Uses the message that queryPurchases put into errorInfo for the failing
					// page's response code.
					errorMessage = errorInfo.getString( "error_msg" );
				}
				else
				{
					// If the fresh store list lacks the product, the local flag is cleared, so an
					// item the store no longer lists stops reading as purchased.
					if( purchases.containsKey( productId ) == false )
					{
						clearPurchase( context, productId );
						owned = false;
					}
					else
					{
						// If the product is present, the flag is saved again, restoring it if the
						// local preferences had lost it.
						savePurchase( context, productId );
						owned = true;
					}
				}
			}
			catch( RemoteException e )
			{
				errorMessage = "アイテム情報の取得に失敗しました。" + e.toString();
			}
			catch( JSONException e )
			{
				errorMessage = "アイテム情報の取得に失敗しました。" + e.toString();
			}
			catch( NoSuchAlgorithmException e )
			{
				errorMessage = "アイテム情報の取得に失敗しました。" + e.toString();
			}
			return ( errorMessage == null ) ? true : false;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress)
		{
		}
		
		@Override
		protected void onCancelled()
		{
			listener.onCancel();
		}
		
		@Override
		protected void onPostExecute( Boolean result )
		{
			if( result == false )
			{
				listener.onFailure( errorMessage );
			}
			else
			{
				listener.onResult( owned );
			}
		}
	}
	
	/**
	 * アイテム購入処理
	 * @param activity      アクティビティ
	 * @param productId     商品名
	 * @param oneTime       １回限り購入アイテム
	 * @param listener      アイテム購入処理リスナー
	 */
	public static class PurchaseTask extends AsyncTask<Void, Integer, Boolean>
	{
		private Activity activity = null;
		private String productId = null;
		private boolean oneTime = false;
		private boolean purchased = false;
		private String errorMessage = null;
		private PurchaseListener listener = null;
		
		public void configure( Activity activity, String productId, boolean oneTime, PurchaseListener listener )
		{
			this.activity = activity;
			this.productId = productId;
			this.oneTime = oneTime;
			this.listener = listener;
		}

		@Override
		protected Boolean doInBackground( Void... params )
		{
			errorMessage = null;
			// purchased marks the already-owned one-time case, which finishes here without showing
			// the purchase screen.
			purchased = false;
            if( billingService == null )
            {
    			errorMessage = "Google Play の認証が通っていません。";
                return false;
            }
            try
			{
            	VaUtil.logMessage("★購入："+productId);
            	String developerPayload="YOUR_DEVELOPER_PAYLOAD";
                // getBuyIntent returns a PendingIntent rather than completing a purchase; the
                // purchase itself happens in the screen started below.
                Bundle buyIntentBundle = billingService.getBuyIntent( 3, activity.getPackageName(), productId, "inapp", developerPayload );
                int response = buyIntentBundle.getInt( "RESPONSE_CODE" );
                if( response == 0 )
                {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable( "BUY_INTENT" );
                    // Started with the requestCode from initialize so handleActivityResult can
                    // recognize the result; masks and flags of 0 leave the intent unchanged.
                    activity.startIntentSenderForResult( pendingIntent.getIntentSender(), InAppBilling.requestCode, new Intent(), Integer.valueOf( 0 ), Integer.valueOf( 0 ), Integer.valueOf( 0 ) );
                }
                else if( response == 7 && oneTime )
                {
					// Code 7 counts as success only when oneTime is set; otherwise it falls
					// through to the error branch below.
					purchased = true;
					savePurchase( activity, productId );
                }
                else
                {
					errorMessage = "アイテム購入処理でエラーが発生しました。" + getErrorMessage( response ) + "（エラーコード：" + response + "）";
                }
			}
			catch( RemoteException e )
			{
				errorMessage = "アイテム購入処理に失敗しました。" + e.toString();
			}
			catch( IntentSender.SendIntentException e )
			{
				errorMessage = "アイテム購入処理に失敗しました。" + e.toString();
			}
			catch( NoSuchAlgorithmException e )
			{
				errorMessage = "アイテム購入処理に失敗しました。" + e.toString();
			}
			return ( errorMessage == null ) ? true : false;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress)
		{
		}
		
		@Override
		protected void onCancelled()
		{
			listener.onCancel();
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			// After the buy intent is launched, result is true and purchased is false, so nothing
			// is reported here; the outcome arrives later through handleActivityResult.
			if( purchased )
			{
				listener.onSuccess();
			}
			else if( result == false )
			{
				listener.onFailure( errorMessage );
			}
		}
	}
	
	/**
	 * アイテム消費処理
	 * @param context          コンテキスト
	 * @param productId        商品名
	 * @param listener         アイテム消費処理リスナー
	 */
	public static class ConsumeTask extends AsyncTask<Void, Integer, Boolean>
	{
		private Context context = null;
		private String productId = null;
		private String errorMessage = null;
		private ConsumeListener listener = null;
		
		public void configure( Context context, String productId, ConsumeListener listener )
		{
			this.context = context;
			this.productId = productId;
			this.listener = listener;
		}
		
		@Override
		protected Boolean doInBackground( Void... params )
		{
			errorMessage = null;
			if( billingService == null )
			{
				errorMessage = "Google Play の認証が通っていません。";
				return false;
			}
			
			try
			{
				Bundle errorInfo = new Bundle();
				// The purchase list is refreshed first, so the token passed below comes from the
				// store's current data.
				if( queryPurchases( context, errorInfo ) == false )
				{
					errorMessage = errorInfo.getString( "error_msg" );
				}
				else
				{
					// A product that is not owned is reported as a failure rather than treated as
					// already consumed.
					if( purchases.containsKey( productId ) == false )
					{
						errorMessage = "アイテムの消費処理に失敗しました。アイテムを所持していません。";
					}
					else
					{
						// billingService.b receives the cached token; a response of 0 clears the
						// local flag, and any other code becomes the error message.
						int response = billingService.b( 3, context.getPackageName(), purchases.get( productId ).token );
						if ( response != 0 )
						{
							errorMessage = "アイテム消費処理でエラーが発生しました。" + getErrorMessage( response ) + "（エラーコード：" + response + "）";
						}
						else
						{
							clearPurchase( context, productId );
						}
					}
				}
			}
			catch( RemoteException e )
			{
				errorMessage = "アイテムの消費処理に失敗しました。" + e.toString();
			}
			catch( JSONException e )
			{
				errorMessage = "アイテムの消費処理に失敗しました。" + e.toString();
			}
			catch( NoSuchAlgorithmException e )
			{
				errorMessage = "アイテムの消費処理に失敗しました。" + e.toString();
			}
			return ( errorMessage == null ) ? true : false;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress)
		{
		}
		
		@Override
		protected void onCancelled()
		{
			listener.onCancel();
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			if( result == false )
			{
				listener.onFailure( errorMessage );
			}
			else
			{
				listener.onSuccess();
			}
		}
	}
}
