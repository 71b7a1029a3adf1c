/*
 * Stand-in for Google Play licensing's checker callback: a = allow, b = refuse, c = error, each
 * with a reason code.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void a(int reason);

    void b(int reason);

    void c(int reason);
}
