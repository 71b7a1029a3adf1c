/*
 * Stand-in for the AppsFlyer SDK (f): one instance per process; it logs the customer user id and
 * each event it is given instead of sending them.
 */
package com.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class f {
    private static final f instance = new f();

    public static f a() {
        return instance;
    }

    public void b(String customerUserId) {
        Log.i("AppsFlyer", "setCustomerUserId: " + customerUserId);
    }

    public void a(Context context, String eventName, Map<String, Object> values) {
        Log.i("AppsFlyer", "trackEvent: " + eventName + " " + values);
    }
}
