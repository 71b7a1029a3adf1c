/*
 * Stand-in for the ads SDK's AdRequest and its Builder. No ad server is asked.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
