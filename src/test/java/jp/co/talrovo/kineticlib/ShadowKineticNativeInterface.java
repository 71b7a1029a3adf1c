/*
 * Robolectric runs these @Implementation methods in place of the native methods of
 * KineticNativeInterface. Each of them appends one line to a single static list, which the tests
 * read through calls() and clear with reset(). The list outlives each test, so it must be cleared
 * before each one, which EngineTestBase does in its @Before method. Access is synchronized so that
 * the test thread and whichever thread makes a callback share one consistent list.
 */
package jp.co.talrovo.kineticlib;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records each call the Java side makes into the native engine as "Name(arg, arg)", with its int,
 * long and String arguments (a data chunk as its text), in place of the native stand-in.
 */
@Implements(KineticNativeInterface.class)
public class ShadowKineticNativeInterface {
    /**
     * The list is static, so calls from any shadow instance land in one history.
     */
    private static final List<String> calls = new ArrayList<>();

    static synchronized void record(String name, Object... args) {
        // Builds "Name(a, b)": for example, record("JniOnConnectError", 7, 0, "msg") gives
        // "JniOnConnectError(7, 0, msg)", and no arguments give "JniOnPause()". A null argument
        // prints as null.
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            // The separator goes before every argument except the first, so no trailing comma is
            // left.
            call.append(i > 0 ? ", " : "").append(args[i]);
        }
        calls.add(call.append(')').toString());
    }

    /** The calls so far, oldest first. */
    public static synchronized List<String> calls() {
        // Returns a copy, so callers can iterate or compare while other threads keep recording.
        return new ArrayList<>(calls);
    }

    public static synchronized void reset() {
        calls.clear();
    }

    @Implementation
    public void JniOnCreate(int currentVersion) {
        record("JniOnCreate", currentVersion);
    }

    @Implementation
    public void JniOnInit(String cmdLine) {
        record("JniOnInit", cmdLine);
    }

    @Implementation
    public void JniOnConnectError(int requestId, int responseCode, String responseBody) {
        record("JniOnConnectError", requestId, responseCode, responseBody);
    }

    /**
     * The event itself is dropped; only the fact that a touch arrived is recorded.
     */
    @Implementation
    public void JniOnTouchEvent(Object param) {
        record("JniOnTouchEvent");
    }

    @Implementation
    public void JniOnPause() {
        record("JniOnPause");
    }

    @Implementation
    public void JniOnResume() {
        record("JniOnResume");
    }

    @Implementation
    public void JniOnDestroy() {
        record("JniOnDestroy");
    }

    @Implementation
    public void JniOnCreateOptionsMenu() {
        record("JniOnCreateOptionsMenu");
    }

    @Implementation
    public void JniOnBackPressed() {
        record("JniOnBackPressed");
    }

    @Implementation
    public void JniOnStart() {
        record("JniOnStart");
    }

    @Implementation
    public void JniOnStop() {
        record("JniOnStop");
    }

    @Implementation
    public void JniOnSurfaceChanged(int w, int h) {
        record("JniOnSurfaceChanged", w, h);
    }

    @Implementation
    public void JniOnSurfaceCreated() {
        record("JniOnSurfaceCreated");
    }

    @Implementation
    public void JniOnDrawFrame() {
        record("JniOnDrawFrame");
    }

    @Implementation
    public void JniOnDrawFrameSoundOnly() {
        record("JniOnDrawFrameSoundOnly");
    }

    @Implementation
    public void JniOnCancelOnEditBox(String strTag) {
        record("JniOnCancelOnEditBox", strTag);
    }

    @Implementation
    public void JniOnEndInputName(int nStatus, String strNewName) {
        record("JniOnEndInputName", nStatus, strNewName);
    }

    @Implementation
    public void JniOnNewIntentUri(String uri) {
        record("JniOnNewIntentUri", uri);
    }

    @Implementation
    public void JniOnOkOnEditBox(String strTag) {
        record("JniOnOkOnEditBox", strTag);
    }

    @Implementation
    public void JniOnCancelOnEditMsg(String strTag) {
        record("JniOnCancelOnEditMsg", strTag);
    }

    @Implementation
    public void JniOnOkOnEditMsg(String strTag) {
        record("JniOnOkOnEditMsg", strTag);
    }

    @Implementation
    public void JniOnFinishConnect(int nStatus) {
        record("JniOnFinishConnect", nStatus);
    }

    @Implementation
    public void JniOnReceiveData(int requestId, byte[] buffer, long size) {
        // Decodes only the first size bytes with the platform default charset, so a buffer larger
        // than its data records just the data.
        record("JniOnReceiveData", requestId, new String(buffer, 0, (int) size));
    }

    @Implementation
    public void JniOnReceiveHeader(int requestId, long size, int status, Header[] headers) {
        // The headers are left out, and tests match only on id, size and status, as in
        // JniOnReceiveHeader(3, 13, 200).
        record("JniOnReceiveHeader", requestId, size, status);
    }

    @Implementation
    public void JniOnLowMemory() {
        record("JniOnLowMemory");
    }

    @Implementation
    public void JniMarketFuncOnSuccessOnCheckDownloadCompleted(int in_result) {
        record("JniMarketFuncOnSuccessOnCheckDownloadCompleted", in_result);
    }

    @Implementation
    public void JniMarketFuncOnErrorOnCheckDownloadCompleted(String in_error) {
        record("JniMarketFuncOnErrorOnCheckDownloadCompleted", in_error);
    }

    @Implementation
    public void JniMarketFuncOnCancelOnCheckDownloadCompleted() {
        record("JniMarketFuncOnCancelOnCheckDownloadCompleted");
    }

    @Implementation
    public void JniMarketFuncOnSuccessOnCheckItemInHand(int in_result) {
        record("JniMarketFuncOnSuccessOnCheckItemInHand", in_result);
    }

    @Implementation
    public void JniMarketFuncOnErrorOnCheckItemInHand(String in_error) {
        record("JniMarketFuncOnErrorOnCheckItemInHand", in_error);
    }

    @Implementation
    public void JniMarketFuncOnCancelOnCheckItemInHand() {
        record("JniMarketFuncOnCancelOnCheckItemInHand");
    }

    @Implementation
    public void JniMarketFuncOnSuccessOnPurchaseItem() {
        record("JniMarketFuncOnSuccessOnPurchaseItem");
    }

    @Implementation
    public void JniMarketFuncOnErrorOnPurchaseItem(String in_error) {
        record("JniMarketFuncOnErrorOnPurchaseItem", in_error);
    }

    @Implementation
    public void JniMarketFuncOnCancelOnPurchaseItem() {
        record("JniMarketFuncOnCancelOnPurchaseItem");
    }

    @Implementation
    public void JniMarketFuncOnErrorOnDownload(String in_error) {
        record("JniMarketFuncOnErrorOnDownload", in_error);
    }

    @Implementation
    public void JniMarketFuncOnCancelOnDownload() {
        record("JniMarketFuncOnCancelOnDownload");
    }

    @Implementation
    public void JniMarketFuncOnSuccessOnDownload() {
        record("JniMarketFuncOnSuccessOnDownload");
    }

    @Implementation
    public void JniGooglePlayFuncOnFinishOnCheckItemInHand(int in_code, int in_checked, String in_error) {
        // The code, the flag and the error text are all recorded, so a null error shows as null in
        // the line.
        record("JniGooglePlayFuncOnFinishOnCheckItemInHand", in_code, in_checked, in_error);
    }

    @Implementation
    public void JniGooglePlayFuncOnFinishOnPurchaseItem(int in_code, String in_error) {
        record("JniGooglePlayFuncOnFinishOnPurchaseItem", in_code, in_error);
    }

    @Implementation
    public void JniGooglePlayFuncOnFinishOnUseItem(int in_code, String in_error) {
        record("JniGooglePlayFuncOnFinishOnUseItem", in_code, in_error);
    }

    @Implementation
    public void JniOnEndPurchase(int in_code) {
        // Only the code is kept, so tests compare whole lines such as JniOnEndPurchase(10).
        record("JniOnEndPurchase", in_code);
    }

    @Implementation
    public void JniGooglePlayFuncOnFinishOnGetItemInfo(int in_code, String in_id_list) {
        record("JniGooglePlayFuncOnFinishOnGetItemInfo", in_code, in_id_list);
    }

    @Implementation
    public void JniWebViewOnUrlLoading(String url_str) {
        // The URL is recorded exactly as it was passed.
        record("JniWebViewOnUrlLoading", url_str);
    }
}
