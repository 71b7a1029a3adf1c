/*
 * Stand-in for Google Play licensing's AESObfuscator: holds the salt, package name and device id
 * the policy would obfuscate with. The refusing LicenseChecker stand-in stores nothing through it.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {
    final byte[] salt;
    final String applicationId;
    final String deviceId;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        this.salt = salt;
        this.applicationId = applicationId;
        this.deviceId = deviceId;
    }
}
