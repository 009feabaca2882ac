// Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt): only the members
// AdMobUtils calls.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
