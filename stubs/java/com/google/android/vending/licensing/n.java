/*
 * Stand-in for Google Play licensing's policy class (n), which keeps the licence response through
 * an obfuscator. The refusing LicenseChecker stand-in never hands it a response.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class n {
    final AESObfuscator obfuscator;

    public n(Context context, AESObfuscator obfuscator) {
        this.obfuscator = obfuscator;
    }
}
