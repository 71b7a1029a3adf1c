/*
 * Stand-in for the native game engine libKinetic.so, which KineticNativeInterface loads. The
 * engine itself is not part of this project: each JNI function that the Java side calls only
 * writes one line to standard error with its name and its int, long and String arguments, e.g.
 * "JniOnCreate(1)". Object and array arguments are shown by kind and length only.
 */
#include <jni.h>
#include <stdio.h>

#define FN(name) JNIEXPORT void JNICALL Java_jp_co_talrovo_kineticlib_KineticNativeInterface_##name

static int argc_;

static void begin(const char *name)
{
	flockfile(stderr);
	fprintf(stderr, "%s(", name);
	argc_ = 0;
}

static void sep(void)
{
	if (argc_++ > 0) {
		fputs(", ", stderr);
	}
}

static void i(jlong value)
{
	sep();
	fprintf(stderr, "%lld", (long long) value);
}

static void s(JNIEnv *env, jstring value)
{
	sep();
	if (value == NULL) {
		fputs("null", stderr);
	} else {
		const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
		fprintf(stderr, "\"%s\"", chars);
		(*env)->ReleaseStringUTFChars(env, value, chars);
	}
}

static void a(JNIEnv *env, const char *kind, jarray value)
{
	sep();
	if (value == NULL) {
		fputs("null", stderr);
	} else {
		fprintf(stderr, "%s[%d]", kind, (int) (*env)->GetArrayLength(env, value));
	}
}

static void end(void)
{
	fputs(")\n", stderr);
	fflush(stderr);
	funlockfile(stderr);
}

#define V0(name) FN(name)(JNIEnv *env, jobject self) { begin(#name); end(); }
#define VI(name) FN(name)(JNIEnv *env, jobject self, jint p1) { begin(#name); i(p1); end(); }
#define VS(name) FN(name)(JNIEnv *env, jobject self, jstring p1) { begin(#name); s(env, p1); end(); }
#define VIS(name) FN(name)(JNIEnv *env, jobject self, jint p1, jstring p2) { begin(#name); i(p1); s(env, p2); end(); }

VI(JniOnCreate)
VS(JniOnInit)
FN(JniOnConnectError)(JNIEnv *env, jobject self, jint id, jint code, jstring message) { begin("JniOnConnectError"); i(id); i(code); s(env, message); end(); }
FN(JniOnTouchEvent)(JNIEnv *env, jobject self, jobject event) { begin("JniOnTouchEvent"); end(); }
V0(JniOnPause)
V0(JniOnResume)
V0(JniOnDestroy)
V0(JniOnCreateOptionsMenu)
V0(JniOnBackPressed)
V0(JniOnStart)
V0(JniOnStop)
FN(JniOnSurfaceChanged)(JNIEnv *env, jobject self, jint w, jint h) { begin("JniOnSurfaceChanged"); i(w); i(h); end(); }
V0(JniOnSurfaceCreated)
V0(JniOnDrawFrame)
V0(JniOnDrawFrameSoundOnly)
VS(JniOnCancelOnEditBox)
VIS(JniOnEndInputName)
VS(JniOnNewIntentUri)
VS(JniOnOkOnEditBox)
VS(JniOnCancelOnEditMsg)
VS(JniOnOkOnEditMsg)
VI(JniOnFinishConnect)
FN(JniOnReceiveData)(JNIEnv *env, jobject self, jint id, jbyteArray data, jlong size) { begin("JniOnReceiveData"); i(id); a(env, "byte", data); i(size); end(); }
FN(JniOnReceiveHeader)(JNIEnv *env, jobject self, jint id, jlong size, jint status, jobjectArray headers) { begin("JniOnReceiveHeader"); i(id); i(size); i(status); a(env, "Header", headers); end(); }
V0(JniOnLowMemory)
VI(JniMarketFuncOnSuccessOnCheckDownloadCompleted)
VS(JniMarketFuncOnErrorOnCheckDownloadCompleted)
V0(JniMarketFuncOnCancelOnCheckDownloadCompleted)
VI(JniMarketFuncOnSuccessOnCheckItemInHand)
VS(JniMarketFuncOnErrorOnCheckItemInHand)
V0(JniMarketFuncOnCancelOnCheckItemInHand)
V0(JniMarketFuncOnSuccessOnPurchaseItem)
VS(JniMarketFuncOnErrorOnPurchaseItem)
V0(JniMarketFuncOnCancelOnPurchaseItem)
VS(JniMarketFuncOnErrorOnDownload)
V0(JniMarketFuncOnCancelOnDownload)
V0(JniMarketFuncOnSuccessOnDownload)
FN(JniGooglePlayFuncOnFinishOnCheckItemInHand)(JNIEnv *env, jobject self, jint code, jint checked, jstring error) { begin("JniGooglePlayFuncOnFinishOnCheckItemInHand"); i(code); i(checked); s(env, error); end(); }
VIS(JniGooglePlayFuncOnFinishOnPurchaseItem)
VIS(JniGooglePlayFuncOnFinishOnUseItem)
VI(JniOnEndPurchase)
VIS(JniGooglePlayFuncOnFinishOnGetItemInfo)
VS(JniWebViewOnUrlLoading)
