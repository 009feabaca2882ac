// Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt): only the members
// AdMobUtils calls.
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdInspectorError error);
}
