/*
 * Stand-in for Firebase Analytics (a): one instance per process; it logs each user property and
 * event it is given instead of sending them.
 */
package com.google.firebase.a;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class a {
    private static a instance = null;

    public static synchronized a a(Context context) {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public void a(String name, String value) {
        Log.i("FirebaseAnalytics", "setUserProperty: " + name + "=" + value);
    }

    public void a(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "logEvent: " + name + " " + params);
    }
}
