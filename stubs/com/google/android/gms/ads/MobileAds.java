// Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt): only the members
// AdMobUtils calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i("MobileAds", "initialize");
        // Here the listener runs before initialize returns. The real SDK calls it later.
        listener.onInitializationComplete(new InitializationStatus() {});
    }

    /** The inspector closes at once, without an error. */
    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        Log.i("MobileAds", "openAdInspector");
        listener.onAdInspectorClosed(null);
    }
}
