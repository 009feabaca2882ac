// Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt): only the members
// AdMobUtils calls.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** An ad loads for any unit id but an empty one; showing it plays through at once. */
public class RewardedAd {
    FullScreenContentCallback mCallback = new FullScreenContentCallback() {};

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        // Both callbacks run before load returns, unlike the real SDK, which answers later.
        if (TextUtils.isEmpty(adUnitId)) {
            callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
        } else {
            callback.onAdLoaded(new RewardedAd());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        mCallback.onAdShowedFullScreenContent();
        mCallback.onAdImpression();
        listener.onUserEarnedReward(new RewardItem() {});
        mCallback.onAdDismissedFullScreenContent();
    }
}
