// Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt): only the members
// AdMobUtils calls.
package com.google.android.gms.ads;

public class AdError {
    final int mCode;
    final String mMessage;

    public AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + mCode + ", message=" + mMessage + "}";
    }
}
