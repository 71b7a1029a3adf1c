/*
 * Declares the native entry points, implemented in the library loaded as Kinetic, through which
 * Java reports lifecycle, input, rendering, network, store, web-view, SocketIO and WebSocket
 * events to the engine. The callback classes in this package call these methods while holding
 * engine.lock and pass small integer status codes. Constructing an instance also builds a
 * KineticJavaInterface for the given engine and keeps it in m_java_interface.
 */
package jp.co.talrovo.kineticlib;

import org.apache.http.Header;

public class KineticNativeInterface {

	static {
		// System.loadLibrary maps the name to the platform file, libKinetic.so on Android, and
		// throws UnsatisfiedLinkError if the file is absent. That error makes initialization of
		// this class fail, so no native method here can be used.
		System.loadLibrary("Kinetic");
	}

	// C++ JavaのネイティブコードをC/C++で記述する
	public native int JniTest();
	/**
	 * Native methods bind by name and signature, so renaming one or changing its parameter types
	 * breaks the link with the library.
	 */
	public native void JniOnCreate(int currentVersion);

	public native void JniOnInit(String cmdLine);

	public native void JniOnConnectError(int requestId, int responseCode, String responseBody);
	public native void JniOnTouchEvent(Object param);

	public native void JniOnPause();
	public native void JniOnResume();
	public native void JniOnDestroy();
	public native void JniOnCreateOptionsMenu();
	public native void JniOnBackPressed();
	public native void JniOnStart();
	public native void JniOnStop();
	public native void JniOnSurfaceChanged(int w, int h);
	public native void JniOnSurfaceCreated();
	public native void JniOnDrawFrame();
	/**
	 * DrawFrameTask calls this under engine.lock, and only while the engine is resumed.
	 */
	public native void JniOnDrawFrameSoundOnly();
	
	public native void JniOnCancelOnEditBox(String strTag);
	public native void JniOnEndInputName(int nStatus, String strNewName);
	public native void JniOnNewIntentUri(String uri);
	public native void JniOnOkOnEditBox(String strTag);
	
	// EditMsg用固有コール
	public native void JniOnCancelOnEditMsg(String strTag);
	public native void JniOnOkOnEditMsg(String strTag);

	// 外部ファイルダウンロード用固有コール
	public native void JniOnFinishConnect(int nStatus);
	
	public native void JniOnReceiveData(int requestId, byte[] buffer, long size);
	/**
	 * Header is the Apache HTTP client type, which Android apps can reach only through the legacy
	 * Apache library. The headers are passed as Java objects for the native side to read through
	 * JNI.
	 */
	public native void JniOnReceiveHeader(int requestId, long size, int status, Header[] headers);
	
	public native void JniOnFrame(long currentFrame);

	public native void JniOnBootCompleted();

	public native void JniMobageOnErrorOnAuthorizeToken(int reason, String reasonText);

	public native void JniMobageOnErrorOnSetRemoteNotificationRequest(int reason, String reasonText);

	public native void JniMobageOnErrorOnGetRemoteNotificationRequest(int reason, String reasonText);

	public native void JniMobageOnErrorOnGetCurrentUser(int reason, String reasonText);

	public native void JniMobageOnLoginError(int reason, String reasonText);
	public native void JniMobageOnSuccessOnLogout();
	public native void JniMobageOnCancelOnLogout();
	public native void JniMobageOnErrorOnContinueDebitTransaction(int reason, String reasonText);

	public native void JniOnLowMemory();

	public native void JniMarketFuncOnSuccessOnLogin();
	public native void JniMarketFuncOnErrorOnLogin(String in_error);
	public native void JniMarketFuncOnCancelOnLogin();
	public native void JniMarketFuncOnSuccessOnLogout();
	public native void JniMarketFuncOnErrorOnLogout(String in_error);
	public native void JniMarketFuncOnCancelOnLogout();
	public native void JniMarketFuncOnSuccessOnCheckGamePurchased(int in_result);
	public native void JniMarketFuncOnErrorOnCheckGamePurchased(String in_error);
	public native void JniMarketFuncOnCancelOnCheckGamePurchased();
	public native void JniMarketFuncOnSuccessOnCheckDownloadCompleted(int in_result);
	public native void JniMarketFuncOnErrorOnCheckDownloadCompleted(String in_error);
	public native void JniMarketFuncOnCancelOnCheckDownloadCompleted();
	public native void JniMarketFuncOnSuccessOnCheckItemInHand(int in_result);
	public native void JniMarketFuncOnErrorOnCheckItemInHand(String in_error);
	public native void JniMarketFuncOnCancelOnCheckItemInHand();
	public native void JniMarketFuncOnSuccessOnPurchaseItem();
	public native void JniMarketFuncOnErrorOnPurchaseItem(String in_error);
	public native void JniMarketFuncOnCancelOnPurchaseItem();
	/**
	 * DownloadCallback calls these three under engine.lock, after logging the event.
	 */
	public native void JniMarketFuncOnErrorOnDownload(String in_error);
	public native void JniMarketFuncOnCancelOnDownload();
	public native void JniMarketFuncOnSuccessOnDownload();
	/**
	 * Callers send in_code 1 with in_checked set to 1 or 0, -4 with the error text, or -2 with an
	 * empty string; in_checked is 0 except with code 1.
	 */
	public native void JniGooglePlayFuncOnFinishOnCheckItemInHand(int in_code, int in_checked, String in_error);
	/**
	 * PurchaseItemCallback uses the same codes: 1 on finish, -4 with the message on error, and -2
	 * on cancel.
	 */
	public native void JniGooglePlayFuncOnFinishOnPurchaseItem(int in_code, String in_error);
	/**
	 * UseItemCallback sends 1, -4 or -2 in the same way.
	 */
	public native void JniGooglePlayFuncOnFinishOnUseItem(int in_code, String in_error);
	
	/**
	 * The purchase listeners send 10 after finishPurchase succeeds, 11 when an error dialog's
	 * positive button is pressed, and 12 on cancel.
	 */
	public native void JniOnEndPurchase(int in_code);
	
	/**
	 * in_id_list holds the error message with -4 and an empty string with 1 or -2.
	 */
	public native void JniGooglePlayFuncOnFinishOnGetItemInfo(int in_code, String in_id_list);

	/**
	 * WebViewCallback calls this under engine.lock for each URL the notice bar loads.
	 */
	public native void JniWebViewOnUrlLoading(String url_str);

	public native void JniMobageOnCancelOnContinueDebitTransaction();
	public native void JniMobageOnSuccessOnContinueDebitTransaction();
	public native void JniMobageOnDismissOnOpenPortalRequest();
	public native void JniMobageOnDismissOnOpenUserProfileRequest();
	public native void JniMobageOnDismissOnOpenFriendPickerRequest();
	public native void JniMobageOnInviteSentOnOpenFriendPickerRequest(String[] ids);
	public native void JniMobageOnPickedOnOpenFriendPickerRequest(String[] ids);
	public native void JniMobageOnDismissOnDocumentLegalRequest();
	public native void JniMobageOnDismissOnDocumentAgreementRequest();
	public native void JniMobageOnDismissOnOpenDocumentContactRequest();

	// プロフィール
	public native void JniMobageOnSuccessOnGetCurrentUser(String userid, String nickname,
			String firstname, String lastname, int gender, int age, String birthday, String country,
			int prefecture, String language, String timezone, String thumbnailurl,
			int level, int rank, int points);

	public native void JniMobageOnSuccessOnAuthorizeToken(String token);
	public native void JniMobageOnLoginComplete();
	public native void JniMobageOnLoginCancel();

	public native void JniMobageOnSuccessOnSetRemoteNotificationRequest();

	public native void JniMobageOnSuccessOnGetRemoteNotificationRequest(int enable);

	public native void JniMobageShowBankUiOnOpenBankRequest();

	public native void JniSocketIOOnConnect(int socketId);
	public native void JniSocketIOOnDisconnect(int socketId);
	public native void JniSocketIOOnError(int socketId, int errorCode, String errorMessage);

    public native void JniSocketIOOnReceive(int socketId, String eventName, Object[] Parameters, int ackId);
	public native void JniSocketIOOnReceiveWithAckParams(int socketId, String eventName, int[] Types,
			String[] strParams, Object[] intParams, int ackId);

	public native void JniWebSocketOnOpen(int socketId);
	public native void JniWebSocketOnClose(int socketId);
	public native void JniWebSocketOnOpenError(int socketId, int errorCode, String errorMessage);
	public native void JniWebSocketOnReceiveMessageForText(int socketId, String message);
    public native void JniWebSocketOnReceiveMessageForBinary(int socketId, byte[] message, long length);
    public native void JniWebSocketOnReceivePong(int socketId, byte[] message, long length);

	// AppCallback用のデリゲート
	public KineticJavaInterface m_java_interface = null;

	/**
	 * The field's initial null is replaced here, so every constructed instance holds a
	 * KineticJavaInterface for in_engine.
	 */
	public KineticNativeInterface(KineticEngine in_engine) {
		m_java_interface = new KineticJavaInterface(in_engine);
	}
	
}
