/*
 * Stand-in for the AppsFlyer SDK (AppsFlyerLib): one instance per process; it logs the customer user id and
 * each event it is given instead of sending them.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setCustomerUserId(String customerUserId) {
        Log.i("AppsFlyer", "setCustomerUserId: " + customerUserId);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> values) {
        Log.i("AppsFlyer", "trackEvent: " + eventName + " " + values);
    }
}
