/*
 * Adapts a flat set of calls onto one shared KineticEngine. Most methods forward their arguments
 * unchanged to one engine method. Int flags become booleans by testing against zero, and null
 * strings from the engine become "" before they are returned. Methods that touch views, the window
 * or dialogs post a task through the activity's runOnUiThread and return before that task runs.
 * File, display, hashing, gzip and base64 helpers do their work here or in VaUtil, and turn
 * failures into 0, "" or an empty array instead of throwing. MD5 digests are kept in a map keyed
 * by handles that the engine allocates: md5_init comes first, then md5_append and
 * md5_to_hex_string, then md5_free.
 */
package jp.co.talrovo.kineticlib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;

import jp.co.talrovo.common.VaUtil;

/**
 * Kinetic Javaインターフェース
 */
public class KineticJavaInterface {
	/**
	 * Engine that nearly every method dereferences; it stays null until the constructor assigns
	 * it, so no method may run before construction completes.
	 */
	KineticEngine KINETIC = null;

	/**
	 * The m_md5_map field is declared with a null initializer, and field initializers run before
	 * this constructor body, so the HashMap created here is the one the md5 methods use; dropping
	 * that line would make md5_init throw NullPointerException.
	 */
	public KineticJavaInterface(KineticEngine KINETIC)
	{
		this.KINETIC = KINETIC;

		// md5
		m_md5_map = new HashMap<Integer, MessageDigest>();
	}

	/**
	 * Hands out the engine's activity typed as a plain Context.
	 */
	public Context get_activity_context(){
		return KINETIC.activity;
	}

	/*
	 * システム周り関数
	 */
	public void finish_game(){
		// Posted to the UI thread, so the activity is finished only after this call has already
		// returned.
		KINETIC.activity.runOnUiThread(new FinishActivityTask(this));
	}
	public void exit_force(){
		// Like finish_game, this only queues CrashTask; the caller keeps running until the UI
		// thread processes it.
		KINETIC.activity.runOnUiThread(new CrashTask(this));
	}
	public void start_connect(int request_id, HttpUriRequest request){
		KINETIC.startConnect(request_id, request);
	}
	public void stop_connect(int request_id){
		KINETIC.stopConnect (request_id);
	}
	public void open_web_view(String url, String close_key){
		KINETIC.openWebView(url, close_key);
	}
	public void close_web_view(){
		KINETIC.closeWebView();
	}
	/**
	 * Converts the engine's boolean into 1 for open and 0 for closed, because this interface
	 * reports states as ints.
	 */
	public int check_web_view(){
		if (KINETIC.isWebViewOpen()) {
			return 1;
		}
		return 0;
	}
	/**
	 * This one-argument overload goes to deleteCookies for the whole URL, while the two-argument
	 * overload below removes only the named cookie.
	 */
	public void delete_cookie(String url)
	{
		KINETIC.deleteCookies(url);
	}
	public void delete_cookie(String url, String cookie_name)
	{
		KINETIC.deleteCookie(url, cookie_name);
	}

	/*
	 * オリジナルダイアログ関数
	 */
	public void show_alert_dialog(String message){
		KINETIC.showAlertDialog (message);
	}
	public void start_input_name(String default_name)
	{
		 // The dialog is built on the UI thread; this method returns before the user has typed
		 // anything.
		 KINETIC.activity.runOnUiThread(new ShowNameDialogTask(this, default_name));
	}
	public void open_edit_box (String title, String ok_text, String cancel_text, String text_size, String text_color, String text_length) {
		// All six display options are passed through as strings, and ShowEditDialogTask receives
		// them unparsed.
		KINETIC.activity.runOnUiThread(new ShowEditDialogTask(this, title, ok_text, cancel_text, text_size, text_color, text_length));
	}
	public void open_edit_msg (String title, String ok_text, String cancel_text, String text_size, String text_color, String text_length) {
		KINETIC.activity.runOnUiThread(new ShowEditMsgDialogTask(this, title, ok_text, cancel_text, text_size, text_color, text_length));
	}

	/*
	 * 動画再生関数
	 */
	public void play_movie (String file, int mode, int bgm_mute_flag) {
		// フラグを立てる
		KINETIC.movieStarting = true;

		// movieStarting is set before posting, so check_movie_is_alive reports 1 in the gap before
		// RestartVideoTask runs, while videoView may still be null.
		KINETIC.activity.runOnUiThread(new RestartVideoTask(this, file, mode, bgm_mute_flag));
	}
	public void stop_movie () {
		// Only queues the reset; until ResetVideoTask runs, check_movie_is_alive can still return
		// 1.
		KINETIC.activity.runOnUiThread(new ResetVideoTask(this));
	}
	public int check_movie_is_alive()
	{
		// Returns 0 only when both signals are off. For example, movieStarting false with a
		// non-null videoView gives 1, and movieStarting true with a null videoView also gives 1.
		if (KINETIC.movieStarting == false && KINETIC.videoView == null) {
	 		return 0;
		}
		return 1;
	}

	/*
	 * WebSocket 関数
	 */
	public void websocket_open(int handle, String url){
		KINETIC.websocketOpen(handle, url);
	}
	public void websocket_close(int handle){
		KINETIC.websocketClose(handle);
	}
	public void websocket_send(int handle, String data){
		KINETIC.websocketSend(handle, data);
	}


	/*
	 * Socket.io 周り関数
	 */
	// 接続
	public void socketio_connect(int manager_handle, String url, String sid, String origin)
	{
		// 接続
		KINETIC.socketioConnect(manager_handle, url, sid, origin);
	}
	// 切断
	public void socketio_disconnect(int manager_handle)
	{
		// 切断
		KINETIC.socketioDisconnect(manager_handle);
	}
	// 開放
	public void socketio_free(int manager_handle)
	{
		// 開放
		KINETIC.socketioFree(manager_handle);
	}
	// データ送信
	public void socketio_send(int manager_handle, String event, Object[] data_list)
	{
		// データ送信
		KINETIC.socketioSend(manager_handle, event, data_list);
	}
	// データ送信（ACKつき）
	public void socketio_send_with_ack(int manager_handle, String event, int[] data_kind_list, String[] data_str_list, Object[] data_list)
	{
		// The three arrays are forwarded as parallel lists, and their lengths are not checked
		// here.
		KINETIC.socketioSendWithAck(manager_handle, event, data_kind_list, data_str_list, data_list);
	}
	// メッセージ受信コールバック
	public void socketio_send_callback(int manager_handle, Object[] array_ptr, int ack)
	{
		// メッセージ受信
		KINETIC.socketioSendCallback(manager_handle, array_ptr, ack);
	}

	
	/*
	 * マーケット全般関数
	 */

	//ログイン
	public void market_func_login(int exception_flag) {
		// Any non-zero exception_flag counts as true; for example, 2 or -1 both become true and 0
		// becomes false.
		KINETIC.marketLogin(exception_flag != 0);
	}

	//ログアウト
	public void market_func_logout(int exception_flag) {
		// marketLogout takes no arguments, so exception_flag is not passed on here.
		KINETIC.marketLogout();
	}

	public String market_func_get_device_id() {
		return KINETIC.marketGetDeviceId();
	}
	public String market_func_get_save_shared_key() {
		return KINETIC.marketGetSaveSharedKey();
	}
	public String market_func_get_save_game_token() {
		return KINETIC.marketGetSaveGameToken();
	}
	public void market_func_delete_save_game_token() {
		KINETIC.marketDeleteSaveGameToken();
	}
	public void market_func_delete_save_item_in_hand(String item_id) {
		KINETIC.marketDeleteSaveItemInHand(item_id);
	}

	//ゲームの所持
	public void market_func_check_game_purchased (String game_name, int exception_flag)
	{
		KINETIC.setNativeFlag(game_name, exception_flag != 0);
	}
	//アイテムを持ってるかどうか
	public void market_func_check_item_in_hand(String sku, int exception_flag)
	{
		KINETIC.startDownload(sku, exception_flag != 0);
	}

	//課金
	public void market_func_purchase_item(String sku, int exception_flag)
	{
		KINETIC.startDownloadUi(sku, exception_flag != 0);
	}

	//ダウンロード
	public void market_func_download(String url, String local_path, String sign_uri, String sign_local_path, int info_flag, int md5_flag) {
		// Both int flags are turned into booleans by the same non-zero test before the engine
		// starts the download.
		KINETIC.marketDownload(url, local_path, sign_uri, sign_local_path, info_flag != 0, md5_flag != 0);
	}

	public void market_func_download_multi(String[] param, String title, int info_flag) {
		for (int nCnt = 0, nNum = param.length; nCnt < nNum;nCnt++) {
			VaUtil.logMessage("param = " + param[nCnt]);
		}
	}

	public void market_func_cancel_download() {
		KINETIC.marketCancelDownload ();
	}

	public int market_func_download_get_kbytes()
	{
		// The engine's progress counter is passed straight through, in kilobytes.
		return KINETIC.marketGetDownloadKbytes();
	}

	public int market_func_download_get_max_kbytes()
	{
		return KINETIC.marketGetDownloadMaxKbytes();
	}

	public void market_func_close_progress()
	{
		KINETIC.marketCloseProgress();
	}

	public void market_func_check_download_completed(String url, String local_path, String sign_uri, String sign_local_path, int md5_flag)
	{
		// Uses the same url, path and signature arguments as market_func_download, minus
		// info_flag, with md5_flag again reduced to a boolean.
		KINETIC.marketCheckDownloadCompleted(url, local_path, sign_uri, sign_local_path, md5_flag != 0);
	}


	/*
	 * Android用マーケット関数
	 */

	// 課金（所持しているかの確認）
	public int check_purchase (final String product_id)
	{
		return KINETIC.checkPermission(product_id);
	}

	// 課金開始
	public void start_purchase (final int engine_seq, final String product_id, final String payload)
	{
		KINETIC.setSoundMuted(product_id);
	}

	/*
	 * GooglePlay関数
	 */
	public void google_play_func_start_up ()
	{
		KINETIC.showLoadingScreen();
	}

	public void google_play_func_get_item_info (String detail)
	{
		// Splits a comma-separated id list. For example, "a,b" gives ["a","b"] and "a,b," also
		// gives ["a","b"] because String.split drops trailing empty strings. An empty detail gives
		// one empty id, [""].
		String[] item_ids = detail.split(",");
		KINETIC.googlePlayGetItemInfo(item_ids);
	}

	public int google_play_func_get_item_num ()
	{
		return KINETIC.googlePlayGetItemNum();
	}

	public String google_play_func_get_item_id_for_index (int index)
	{
		String ret_id = KINETIC.googlePlayGetItemId(index);
		// The engine may return null; it is replaced with "" so the caller never receives a null
		// string. The item title, description and price getters and the three purchase getters
		// below follow the same rule.
		if (ret_id == null) {
			ret_id = "";
		}

		return ret_id;
	}

	public String google_play_get_item_title_for_index (int index)
	{
		String ret_id = KINETIC.googlePlayGetItemTitle(index);
		if (ret_id == null) {
			ret_id = "";
		}

		return ret_id;
	}

	public String google_play_get_item_description_for_index (int index)
	{
		String ret_id = KINETIC.googlePlayGetItemDescription(index);
		if (ret_id == null) {
			ret_id = "";
		}

		return ret_id;
	}

	public String google_play_get_item_price_for_index (int index)
	{
		String ret_id = KINETIC.googlePlayGetItemPrice(index);
		if (ret_id == null) {
			ret_id = "";
		}

		return ret_id;
	}

	public int google_play_func_check_item_in_hand_local (String item_id)
	{
		// Returns the engine's int answer unchanged, without reducing it to 0 or 1.
		return KINETIC.checkDownloadPermission(item_id);
	}

	public void google_play_func_check_item_in_hand (String item_id)
	{
		KINETIC.showHudMessage(item_id);
	}

	public void google_play_func_purchase_item (String item_id, int exception_flag)
	{
		// The purchase is started with exception_flag reduced to a boolean by the non-zero test.
		KINETIC.postFlaggedRequest(item_id, exception_flag != 0);
	}

	public void google_play_func_use_item (String token)
	{
		KINETIC.setTitle(token);
	}

	public String google_play_func_get_purchase_token (String item_id)
	{
		String ret_id = KINETIC.getGameValue(item_id);
		if (ret_id == null) {
			ret_id = "";
		}

		return ret_id;
	}

	public String google_play_func_get_purchase_data (String item_id)
	{
		String ret_id = KINETIC.getGameUrl(item_id);
		if (ret_id == null) {
			ret_id = "";
		}

		return ret_id;
	}

	public String google_play_func_get_purchase_signature (String item_id)
	{
		String ret_id = KINETIC.getGameKey(item_id);
		if (ret_id == null) {
			ret_id = "";
		}

		return ret_id;
	}


	/*
	 * MobageJava拡張
	 */
	public void mobage_func_authorize_token (String authorize_token)
	{
		KINETIC.mobageAuthorizeToken(authorize_token);
	}
	public void mobage_func_get_current_user ()
	{
		KINETIC.mobageGetCurrentUser();
	}
	public void mobage_func_logout ()
	{
		KINETIC.mobageLogout();
	}
	public void mobage_func_open_document_legal ()
	{
		KINETIC.mobageOpenDocumentLegal();
	}
	public void mobage_func_open_document_agreement ()
	{
		KINETIC.mobageOpenDocumentAgreement();
	}
	public void mobage_func_open_document_contact ()
	{
		KINETIC.mobageOpenDocumentContact();
	}
	public void mobage_func_open_user_profile (String user_id)
	{
		KINETIC.mobageOpenUserProfile(user_id);
	}
	public void mobage_func_open_friend_picker (String title, String message)
	{
		KINETIC.mobageOpenFriendPicker(title, message);
	}
	public void mobage_func_open_portal ()
	{
		KINETIC.mobageOpenPortal();
	}
	public void mobage_func_continue_debit_transaction (String authorize_token)
	{
		KINETIC.mobageContinueDebitTransaction(authorize_token);
	}
	public void mobage_func_set_remote_notification_request (int check)
	{
		// check becomes true for any non-zero value.
		KINETIC.mobageSetRemoteNotificationRequest(check != 0);
	}
	public void mobage_func_get_remote_notification_request ()
	{
		KINETIC.mobageGetRemoteNotificationRequest();
	}
	public int mobage_func_get_market_type ()
	{
		// The market type code is returned as the engine gives it.
		return KINETIC.mobageGetMarketType();
	}

	/*
	 * PartyTrack拡張
	 */
	public void partytrack_func_start (int store_type, String ver_key)
	{
		KINETIC.partyTrackStart(store_type, ver_key);
	}
	public void partytrack_func_set_debug_mode (int debug_flag)
	{
		KINETIC.partyTrackSetDebugMode(debug_flag != 0);
	}
	public void partytrack_func_send_payment (String item_id, double price, String currency_code, int quantity)
	{
		// price is narrowed from double to float before forwarding, so it keeps only float
		// precision; for example, 0.1 becomes the nearest float, about 0.100000001.
		KINETIC.partyTrackSendPayment(item_id, (float)price, currency_code, quantity);
	}
	public void partytrack_func_send_event (int id)
	{
		KINETIC.partyTrackSendEvent(id);
	}
	public void partytrack_func_set_configure (String key, String value)
	{
		KINETIC.partyTrackSetConfigure(key, value);
	}

	/**
	 * Firebase拡張
	*/
	public void firebase_func_set_user_property(String key, String value)
	{
		KINETIC.setUserProperty(key, value);
	}

	public void firebase_func_log_event(String code, Bundle bundle)
	{
		KINETIC.logFirebaseEvent(code, bundle);
	}

	// =====================================================================
	/**
	 * AppsFlyer拡張
	*/
	/**
	* 社内識別ユーザーIDを送信.
	* @param [in] p_customer_user_id 社内識別ユーザーID
	*/
	public void appsflyer_func_set_customoer_user_id(String p_customer_user_id)
	{
		KINETIC.setAppsFlyerUser(p_customer_user_id);
	}

	/**
	* AppsFlyerに任意のイベントをログする
	* @param p_event_name:必須(イベント名)
	* @param p_values:任意(イベント詳細を記述するmap)
	*/
	public void appsflyer_func_track_event(String p_event_name, HashMap<String,Object> p_values)
	{
		// p_values goes to the engine as the same map object, so later changes by the caller are
		// visible to whatever the engine keeps.
		KINETIC.trackAppsFlyerEvent(p_event_name, p_values);
	}
	/*
	* 「Level Achieved」イベントログを送信
	*/
	public void appsflyer_func_track_event_level_achieved(HashMap<String,Object> p_values)
	{
		KINETIC.trackLevelAchieved(p_values);
	}
	/*
	* =====================================================================
	*/
	/**
	 * 画像ファイル周り
	*/
	public int save_png( String local_path, byte[] pixelBuffer, int width, int height )
	{
		// Returns VaUtil's int result unchanged; its success and failure codes are defined there.
		return VaUtil.saveRawAsPng(local_path, pixelBuffer, width, height);
	}
	public int save_jpg( String local_path, byte[] pixelBuffer, int width, int height, int quate )
	{
		return VaUtil.saveRawAsJpeg(local_path, pixelBuffer, width, height, quate);
	}
	public Bitmap load_bitmap(String path)
	{
		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and
		// that null is returned as is.
		return BitmapFactory.decodeFile(path);
	}
	public Bitmap byte_to_bitmap(byte[] array)
	{
		// Decodes the whole array from offset 0; a null array throws NullPointerException when its
		// length is read.
		return BitmapFactory.decodeByteArray(array, 0, array.length);
	}
	public byte[] bitmap_to_byte_array(Bitmap p_bitmap)
	{
		// getByteCount is the row size in bytes times the height. For example, a 100x50 ARGB_8888
		// bitmap gives 100*4*50 = 20000 bytes.
		int size = p_bitmap.getByteCount();

		byte[] buffer = new byte[size];
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		// Copies the raw pixels in the bitmap's own config layout into the wrapped array, not an
		// encoded image. The buffer is sized exactly, so the copy fills it.
		p_bitmap.copyPixelsToBuffer(bb);
		return buffer;
	}

	/*
	 * デバイス関係
	 */

	// アプリのバージョン取得
	public int get_app_version_code()
	{
		PackageInfo packageInfo;
		int versionCode = 0;

		try {
			// Flags 0 asks for basic package info only; if the package name is not found, the
			// catch leaves versionCode at 0.
			packageInfo = KINETIC.activity.getPackageManager().getPackageInfo(KINETIC.activity.getPackageName(), 0);
			versionCode = packageInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
		}

		return versionCode;
	}


	// <access name="android.permission.READ_PHONE_STATE" />が必要
	public String get_platform_device_id()
	{
		TelephonyManager telephonyManager = (TelephonyManager) KINETIC.activity.getSystemService(Context.TELEPHONY_SERVICE );
		// Needs the READ_PHONE_STATE permission noted above; the value from TelephonyManager is
		// returned as is.
		String deviceId = telephonyManager.getDeviceId();
		return deviceId;
	}
	// 実スケールを取得
	public double get_display_dpi() {
		DisplayMetrics metrics = new DisplayMetrics();
		KINETIC.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// xdpi is the physical pixel count per inch along the x axis, so the vertical density is
		// not considered.
		return metrics.xdpi;
	}
	// デバイスのスケールを取得
	// dpiのbucket(低いdpiから順に) ldpi, mdpi, hdpi, xhdpi, xxhdpi, xxxhdpi
	public double get_display_scale() {
		DisplayMetrics metrics = new DisplayMetrics();
		KINETIC.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// densityDpi is the bucket value, such as 160 for mdpi or 320 for xhdpi, returned as a
		// double.
		return metrics.densityDpi;
	}
	// デバイスの向きを取得
	public int get_display_orientation() {
		// Returns the display's rotation index, 0 to 3, rather than a portrait or landscape code.
		return KINETIC.activity.getWindowManager().getDefaultDisplay().getOrientation();
	}
	// デバイスの解像度-x取得
	public int get_display_width()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		KINETIC.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Reports the width of the display area as DisplayMetrics describes it, in pixels.
		return metrics.widthPixels;
	}
	// デバイスの解像度-y取得
	public int get_display_height()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		KINETIC.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	// ステータスバーの高さ取得
	public int get_status_bar_height()
	{
		// 実スケールを取得
		DisplayMetrics metrics = new DisplayMetrics();
		KINETIC.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Converts a fixed 25 dp to pixels and rounds up rather than measuring the bar. For
		// example, density 3.0 gives 75 and density 1.5 gives 37.5, rounded up to 38.
		return (int)Math.ceil(1f * metrics.density * 25f);
	}

	// 自動シャットダウンするかの切り替え
	public void set_auto_power_off( int mode )
	{
		// Mode 0 posts ClearKeepScreenOnTask, and any other value posts SetKeepScreenOnTask.
		if( mode == 0 ) {
			KINETIC.activity.runOnUiThread( new ClearKeepScreenOnTask(this) );
		} else {
			KINETIC.activity.runOnUiThread( new SetKeepScreenOnTask(this) );
		}
	}

	/**
	 * デバイス縦横固定の向きを指定
	 */
	public void set_orientation_fix(int orientation)
	{
		// 0 fixes landscape, 1 fixes portrait and -1 releases the lock; any other value is ignored
		// and posts nothing.
		switch (orientation)
		{
			case 0:
				KINETIC.activity.runOnUiThread(new SetLandscapeTask(this));
				break;
			case 1:
				KINETIC.activity.runOnUiThread(new SetPortraitTask(this));
				break;
			case -1:
				KINETIC.activity.runOnUiThread(new SetUnspecifiedOrientationTask(this));
				break;
			default:
				break;
		}
	}

	public void set_status_bar_disp( int mode ) {
		// The mode is inverted compared with its name: 0 shows the status bar and any non-zero
		// value hides it.
		if( mode == 0 ) {
			KINETIC.activity.runOnUiThread( new ShowStatusBarTask(this) );
		} else {
			KINETIC.activity.runOnUiThread( new HideStatusBarTask(this) );
		}
	}

	public void set_render_sleep_time_mills( int sleep_time_mills ) {
		// The sleep time is handed to the engine unchecked, and init_render_sleep_time_mills below
		// asks the engine to restore its default.
		KINETIC.setRenderSleepTimeMillis( sleep_time_mills );
	}
	public void init_render_sleep_time_mills() {
		KINETIC.initRenderSleepTimeMillis();
	}

	// ディレクトリを作成
	public int CreateDirectory(String path) {
		File fp = new File(path);
		// mkdir creates only the last path part. It returns 0 when the parent is missing or when
		// the directory already exists, so 0 does not always mean the directory is absent.
		if( !fp.mkdir() ) {
			return 0;
		}
		return 1;
	}
	// ファイルやディレクトリが存在するかチェック
	public int CheckFileExist(String path) {
		File fp = new File(path);
		// True for files and directories alike, so 1 does not tell which one the path is.
		if( !fp.exists() ) {
			return 0;
		}
		return 1;
	}

	// ファイルのコピーを実施
	public int CopyFile(String source_file, String destination_file) {
		File srcFile = new File(source_file);
		File apnFile = new File(destination_file);

		try {
		    FileInputStream  in = new FileInputStream(srcFile);
		    // Opening the output stream creates the destination or truncates an existing one
		    // before any bytes are copied.
		    FileOutputStream out = new FileOutputStream(apnFile);

		    FileChannel srcChannel = in.getChannel();
		    FileChannel apnChannel = out.getChannel();

		    // Transfers from offset 0 for the source's full current size in one transferTo call.
		    srcChannel.transferTo(0, srcChannel.size(), apnChannel);
			apnChannel.close();
			srcChannel.close();
			out.close();
			in.close();
		}
		catch(FileNotFoundException e) {
			// A missing source or an unwritable destination is reported to the user as a toast,
			// and the caller gets 0.
			KINETIC.showToast("CopyFile に失敗しました。" + e.toString());
			return 0;
		}
		catch(IOException e) {
			KINETIC.showToast("CopyFile に失敗しました。" + e.toString());
			return 0;
		}

		return 1;
	}

	// ファイルやディレクトリ名を変更
	public int RenameFile(String from, String to) {
        File  bef_file = new File(from);
        File  aft_file = new File(to);

        // renameTo reports failure only as false, for example when the target directory does not
        // exist; that becomes 0 with no further detail.
        if( !bef_file.renameTo(aft_file) ) {
			return 0;
        }
		return 1;
	}

	// GetEnvironmentExternalStorageDirectory呼び出し
	public String GetEnvironmentExternalStorageDirectory()
	{
		// Shared external storage root as a path string; no check is made that it is mounted.
		return Environment.getExternalStorageDirectory().toString();
	}

	// GetExternalFileDir呼び出し
	// 失敗した場合は少し待ってから一度だけリトライする
	public String GetActivityExternalFilesDir() throws InterruptedException
	{
		String work_str = null;
		try {
			// Uses KINETIC.context rather than the activity. If getExternalFilesDir returns null,
			// toString throws and the catch retries.
			work_str = KINETIC.context.getExternalFilesDir(null).toString();
		} catch (Exception e) {
			VaUtil.logError("[KineticJavaInterface]", "getExternalFilesDir に失敗したのでリトライします。");

			// もう一度実行
			Thread.sleep(100);

			// The second attempt is outside any try, so a repeated failure propagates to the
			// caller. InterruptedException from the 100 ms sleep is declared by the method.
			work_str = KINETIC.context.getExternalFilesDir(null).toString();
		}
		return work_str;
	}

	/*
	 * 日時関係関数
	 */

	public long get_unix_time()
	{
		Calendar cal = Calendar.getInstance();
		// Despite the name, this returns milliseconds since the epoch, not seconds.
		return cal.getTimeInMillis();
	}


	public String url_encode( String url_str )
	{
		// Starts as "" so that an UnsupportedEncodingException from VaUtil yields an empty result
		// instead of an exception; url_decode below does the same.
		String encode_str = "";
		try {
			encode_str = VaUtil.urlEncode(url_str);
		} catch (UnsupportedEncodingException e) {
		}
		
		return encode_str;
	}
	
	public String url_decode( String url_str )
	{
		String decode_str = "";
		try {
			decode_str = VaUtil.urlDecode(url_str);
		} catch (UnsupportedEncodingException e) {
		}
		
		return decode_str;
	}

	/*
	 * ハッシュ関係
	 */
	// 文字列からSHA_1ハッシュ値を算出
	public String sha_1_encode(String str) {
		String sha1_string = "";
		
		try {
			// A missing SHA-1 algorithm is turned into "". The byte[] overload and the SHA-256
			// pair below follow the same rule.
			sha1_string = VaUtil.sha1Hex(str);
		} catch (NoSuchAlgorithmException e) {
		}
		
		return sha1_string;
	}
	
	public String sha_1_encode(byte[] str) {
		String sha1_string = "";
		
		try {
			sha1_string = VaUtil.sha1Hex(str);
		} catch (NoSuchAlgorithmException e) {
		}
		
		return sha1_string;
	}

	// 文字列からSHA_256ハッシュ値を算出
	public String sha_256_encode(String str) {
		String sha256_string = "";
		
		try {
			sha256_string = VaUtil.sha256Hex(str);
		} catch (NoSuchAlgorithmException e) {
		}
		
		return sha256_string;
	}
	
	public String sha_256_encode(byte[] str) {
		String sha256_string = "";
		
		try {
			sha256_string = VaUtil.sha256Hex(str);
		} catch (NoSuchAlgorithmException e) {
		}
		
		return sha256_string;
	}
	
	// HMAC-SHA_1ハッシュ値を算出
	public String hmac_sha_1_encode(byte[] str, String key) {
		String hmac_sha1_string = "";
		
		try {
			// Either a missing algorithm or a key rejected by the Mac leaves the result as "".
			hmac_sha1_string = VaUtil.hmacSha1Hex(str, key);
		} catch (NoSuchAlgorithmException e) {
		} catch (InvalidKeyException e) {
		}
		
		return hmac_sha1_string;
	}

	// HMAC-SHA_256ハッシュ値を算出
	public String hmac_sha_256_encode(byte[] str, String key) {
		String hmac_sha256_string = "";
		
		try {
			// Same failure handling as the HMAC-SHA1 version: both checked exceptions give "".
			hmac_sha256_string = VaUtil.hmacSha256Hex(str, key);
		} catch (NoSuchAlgorithmException e) {
		} catch (InvalidKeyException e) {
		}
		
		return hmac_sha256_string;
	}

	/*
	 * BASE_64エンコード・デコード
	 */
	public String base_64_encode(byte[] str)
	{
		// Passed straight to VaUtil; base_64_decode below is its inverse over the same helper
		// class.
		return VaUtil.base64Encode(str);
	}
	public byte[] base_64_decode(String str)
	{
		return VaUtil.base64Decode(str);
	}

	/*
	 * Gzip圧縮・解凍
	 */
	public byte[] gzip_compress(byte[] str)
	{
		// The empty array is the failure signal. Any successful gzip output contains at least a
		// header, so it is never empty.
		byte[] ret = new byte[0];
		try {
			ret = VaUtil.gzipCompress(str);
		} catch (IOException e) {
		}
		return ret;
	}
	
	public byte[] gzip_expand(byte[] str)
	{
		byte[] ret = new byte[0];
		try {
			// A corrupt or non-gzip input raises IOException and yields the same empty array.
			ret = VaUtil.gzipDecompress(str);
		} catch (IOException e) {
		}
		return ret;
	}

	/*
	 * MD5関連
	 */
	public 	int md5_init()
	{
		// md5ダイジェストを生成
		int ret_int = -1;
		try {
			LOG("md5_init");

			// MessageDigest is created before a handle is allocated, so when MD5 is unavailable no
			// id is taken and -1 is returned.
			MessageDigest message_digest = MessageDigest.getInstance("MD5");

			// ハンドルを作成
			ret_int = KINETIC.allocateId();

			// 登録
			m_md5_map.put(ret_int, message_digest);
		} catch (NoSuchAlgorithmException e) {
		}

		// The handle is logged whether or not creation succeeded, so a logged -1 marks failure.
		LOG("md5_init handle = " + ret_int);
		return ret_int;
	}

	public 	void md5_append(int handle, byte[] data)
	{
		// An unknown or already freed handle finds null and the data is silently dropped.
		MessageDigest message_digest  = m_md5_map.get(handle);
		
		if (message_digest != null) {
			// Adds the whole array to the running digest; chunks from repeated calls combine in
			// call order.
			message_digest.update(data, 0, data.length);
 		}
	}

	public 	String md5_to_hex_string(int handle)
	{
		MessageDigest message_digest  = m_md5_map.get(handle);

		String ret_string = "";
		if (message_digest != null) {
			// An unknown handle yields "" instead of a digest.
			ret_string = VaUtil.digestToHex(message_digest);
 		}	
		return ret_string;
	}

	public 	void md5_free(int handle)
	{
		// The map entry is removed before the id goes back to the engine. Each handle should be
		// freed once; after that, any use of it is ignored or returns "".
		m_md5_map.remove(handle);
		KINETIC.releaseId(handle);
	}
	
	/*
	 * web関係関数
	 */

	// URLを開く
	public void open_url( String url )
	{
		KINETIC.activity.runOnUiThread( new OpenBrowserTask(this, url) );
	}

	public void open_twitter (String message)
	{
		KINETIC.activity.runOnUiThread( new ShareOnTwitterTask(this, message) );
	}

	public void open_facebook (String url, String message)
	{
		KINETIC.activity.runOnUiThread( new OpenFacebookTask(this, url, message) );
	}

	public int get_internet_connect_state()
	{
		// Only the active network is inspected.
		ConnectivityManager connectivityManager = (ConnectivityManager) KINETIC.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null) {
			// Returns 1 only when an active network exists and reports itself as connected; an
			// active but still-connecting network gives 0.
			if (info.isConnected())
			return 1;
		}
		return 0;
	}


	/*
	 * クリップボード
	 */
	public void copy_text_to_clipboard(String p_str)
	{
		// The clipboard is written on the UI thread after this call has already returned.
		KINETIC.activity.runOnUiThread( new CopyTextToClipboardTask(this, p_str) );
	}



	/*
	 * プッシュ通知
	 */

	// プッシュ通知を予約
	public void reserve_notification(String title, String message, long seconds) {
		// seconds is passed to the engine unchanged.
		KINETIC.scheduleNotification(title, message, seconds);
	}
	// すべてのプッシュ通知をキャンセル
	public void cancel_notification() {
		KINETIC.cancelReservedNotifications();
	}
	// すべてのプッシュ通知をキャンセル
	public void cancel_all_notification() {
		// Both cancel methods make the same engine call, so they behave the same.
		KINETIC.cancelReservedNotifications();
	}

	public void set_thread_priority_max()
	{
		// Raises the priority of whichever thread calls this, not of any particular thread owned
		// by the engine.
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
	}

	/* Sleep */
	public void sleep(int mills)
	{
		try {
			// Any exception is swallowed: an interrupt ends the sleep early, and a negative mills
			// value returns at once.
			Thread.sleep(mills);
		} catch (Exception ex) {
		}
	}

	public void disp_toast(String message)
	{
		KINETIC.showToast(message);
	}

	/*
	 * ログ表示関数
	 */
	public void LOG(String log_str)
	{
		// Every message, routine ones included, goes out through VaUtil.logError under a fixed
		// tag.
		VaUtil.logError ("[KineticJavaInterface]", log_str);
	}


	// MD5ハッシュ計算用ハンドルマップ
	private		HashMap<Integer, MessageDigest> m_md5_map = null;
}
