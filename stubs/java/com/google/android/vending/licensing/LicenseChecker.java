/*
 * Stand-in for Google Play licensing's LicenseChecker. No licence server can be reached here, so
 * every check is refused (reason 561, not licensed) and nothing that depends on it is unlocked.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.util.Log;

public class LicenseChecker {
    public static final int NOT_LICENSED = 561;

    public LicenseChecker(Context context, n policy, String publicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        Log.i("LicenseChecker", "licence check refused: " + NOT_LICENSED);
        callback.b(NOT_LICENSED);
    }
}
