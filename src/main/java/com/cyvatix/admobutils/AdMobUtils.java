/*
 * Wraps Google's consent flow and AdMob rewarded ads for one Activity. Init stores the activity
 * and listener and requests consent info. Once consent allows ad requests, MobileAds is
 * initialized on the UI thread and the listener gets onInited. LoadRewardAd fills mRewardedAd and
 * ShowRewardAd plays it. Dismissal or a failed show goes through AfterAd, which clears the ad and
 * reloads the last unit id, so load and show repeat in a cycle. The testing flag forces an EEA
 * consent debug setup, resets stored consent and opens the ad inspector. Activity resume and pause
 * are forwarded to the registered mediation proxies.
 */
package com.cyvatix.admobutils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.List;

public class AdMobUtils {
    public final static String TAG = "AdMobUtils";
    /**
     * Only onResume and onPause read this list; AddMediation appends to it, and null entries are
     * skipped when forwarding.
     */
    List<IAdmobMediationProxy> mMediationList;
    /**
     * Static and written by every constructor, so the most recently constructed instance decides
     * debug consent, consent reset and the inspector for all instances.
     */
    static boolean TESTING;
    /**
     * Set by Init; AfterAd needs it to reload, because the full-screen callbacks receive no
     * activity.
     */
    Activity mActivity;
    /**
     * Non-null only from onAdLoaded until AfterAd or a load failure clears it; ShowRewardAd checks
     * it before showing.
     */
    RewardedAd mRewardedAd;
    String mLastRewardAdUnitId;
    /**
     * Each load, show and init callback dereferences this, so Init must run before LoadRewardAd or
     * ShowRewardAd.
     */
    IAdMobUtilsListener mListener;

    /**
     * Only records the flag and creates the list; no SDK work happens until Init.
     */
    public AdMobUtils(boolean testing) {
        TESTING=testing;
        mMediationList = new ArrayList<>();
    }

    /**
     * deviceTestHashIdkey is used only when TESTING is true, to make this device eligible for the
     * debug consent form.
     */
    public void Init(Activity activity, String deviceTestHashIdkey, IAdMobUtilsListener listener) {
        mActivity = activity;
        mListener = listener;
        UpdateConsentRequestParameters(activity, deviceTestHashIdkey);
    }

    /**
     * The same proxy added twice gets every lifecycle call twice.
     */
    public void AddMediation(IAdmobMediationProxy mediation) {
        mMediationList.add(mediation);
    }

    /**
     * Builds request parameters and asks for a consent update. On success it shows the consent
     * form if one is required, then starts the SDK once the form is dismissed, if canRequestAds
     * allows it. On failure it still starts the SDK when consent stored earlier permits requests.
     */
    void UpdateConsentRequestParameters(Activity activity, String deviceTestHashIdkey) {
        Log.i(TAG, "UpdateConsentRequestParameters: ");
        ConsentRequestParameters params;
        // Forcing the EEA debug geography makes the form apply to the hashed test device even
        // outside the EEA.
        if (TESTING) {
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    //this key can let dialog showwing.
                    .addTestDeviceHashedId(deviceTestHashIdkey)
                    .build();
            params = new ConsentRequestParameters.Builder()
                    .setConsentDebugSettings(debugSettings)
                    .build();
        } else {
            params = new ConsentRequestParameters.Builder()
                    .build();
        }
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);

        // Clearing stored consent makes each testing run ask again instead of reusing the earlier
        // answer.
        if (TESTING) {
            consentInformation.reset();
        }

        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        Log.i(TAG, "onConsentInfoUpdateSuccess: ");
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError formError) {
                                if (formError != null) {
                                    Log.w(TAG, String.format("onConsentFormDismissed: error code:%s  msg:%s",formError.getErrorCode(), formError.getMessage()));
                                }else{
                                    Log.i(TAG, "onConsentFormDismissed: Gathered!");
                                }
                                // Checked whether or not the form reported an error, so ads can
                                // still start on consent gathered in an earlier session.
                                if (consentInformation.canRequestAds()) {
                                    InitSDK(activity);
                                }else{
                                    Log.i(TAG, "onConsentFormDismissed: cannot request ads");
                                }
                            }
                        });
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        Log.i(TAG, String.format("onConsentInfoUpdateFailure: code:%s  msg:%s",formError.getErrorCode(), formError.getMessage()));
                        // A failed update does not block ads if the stored consent state already
                        // allows requests.
                        if (consentInformation.canRequestAds()) {
                            InitSDK(activity);
                        }
                    }
                });

    }

    /**
     * Posts MobileAds.initialize to the UI thread; its completion notifies onInited and, in
     * testing, opens the ad inspector.
     */
    void InitSDK(Activity activity) {
        Log.i(TAG, "InitAdMob: ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        Log.i(TAG, "onInitializationComplete: Admob Inited");
                        mListener.onInited();
                        if (TESTING) {
                            OpenAdmobInspector(activity);
                        }
                    }
                });
            }
        });

    }

    /**
     * The unit id is stored before loading so that AfterAd can reload the same unit. The result
     * arrives only through onLoaded or onLoadFailed, and a failed load is not retried here.
     */
    public void LoadRewardAd(Activity activity, String adUnitId) {
        Log.i(TAG, "ShowAdmobRewardAd: ");
        AdRequest adRequest = new AdRequest.Builder().build();
        // Logs whether the SDK treats this device as a test device, which tells apart test ads and
        // live ads while debugging.
        Log.i(TAG, "is Testdevice:" + adRequest.isTestDevice(activity));
        mLastRewardAdUnitId = adUnitId;
        RewardedAd.load(activity, adUnitId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, "onAdFailedToLoad: ");
                        Log.d(TAG, loadAdError.toString());
                        // Clearing any earlier ad makes a later ShowRewardAd return early instead
                        // of showing a stale ad.
                        mRewardedAd = null;
                        mListener.onLoadFailed();
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        Log.d(TAG, "Ad was loaded.");
                        mRewardedAd = rewardedAd;
                        // The callback is attached before onLoaded, so it is already in place if
                        // the listener calls ShowRewardAd right away.
                        SetRewardedAdCallback(mRewardedAd);
                        mListener.onLoaded();
                    }
                });
    }

    /**
     * Only dismissal and a failed show change state, both through AfterAd; clicks, impressions and
     * the shown event are only logged.
     */
    void SetRewardedAdCallback(RewardedAd rewardedAd) {
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                Log.i(TAG, "onAdClicked: ");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.i(TAG, "onAdDismissedFullScreenContent: ");
                AfterAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.i(TAG, "onAdFailedToShowFullScreenContent: ");
                AfterAd();
            }

            @Override
            public void onAdImpression() {
                Log.i(TAG, "onAdImpression: ");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.i(TAG, "onAdShowedFullScreenContent: ");

            }
        });
    }

    /**
     * A rewarded ad is shown once, so it is dropped, onClosed fires and the same unit is loaded
     * again. Example: load unit "X", show it and dismiss it; the listener gets onClosed, then a
     * fresh load of "X" ends in onLoaded or onLoadFailed.
     */
    void AfterAd() {
        mRewardedAd = null;
        mListener.onClosed();
        LoadRewardAd(mActivity, mLastRewardAdUnitId);
    }

    /**
     * Returns without any listener call when no ad is loaded. Otherwise it shows the ad on the UI
     * thread, and onRewarded comes from the reward callback, separate from the onClosed that
     * follows dismissal.
     */
    public void ShowRewardAd(Activity activity) {
        Log.i(TAG, "ShowAdmobRewardAd: ");

        if (mRewardedAd == null) {
            Log.i(TAG, "ShowAdmobRewardAd: rewardedAd is null");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        Log.i(TAG, "onUserEarnedReward: ");
                        mListener.onRewarded();
                    }
                });
            }
        });
    }

    /**
     * Opens the ad inspector on the UI thread; closing it is only logged, and any error passed in
     * is ignored.
     */
    void OpenAdmobInspector(Activity activity) {
        Log.i(TAG, "OpenAdmobInspector: ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobileAds.openAdInspector(activity, new OnAdInspectorClosedListener() {
                    @Override
                    public void onAdInspectorClosed(AdInspectorError adInspectorError) {
                        Log.i(TAG, "onAdInspectorClosed: ");
                    }
                });
            }
        });
    }

    /**
     * The host activity's onResume must call this; it forwards the call to each non-null proxy in
     * the order they were added.
     */
    public void onResume(Activity activity) {
        for (int i = 0; i < mMediationList.size(); i++) {
            IAdmobMediationProxy mediation = mMediationList.get(i);
            if (mediation != null) {
                mediation.onResume(activity);
            }
        }
    }


    /**
     * Mirror of onResume for the host activity's onPause, in the same order and with the same null
     * skipping.
     */
    public void onPause(Activity activity) {
        for (int i = 0; i < mMediationList.size(); i++) {
            IAdmobMediationProxy mediation = mMediationList.get(i);
            if (mediation != null) {
                mediation.onPause(activity);
            }
        }
    }

    /**
     * Host-side callbacks: onInited after SDK init, onLoaded or onLoadFailed per load, onRewarded
     * when the reward is earned, and onClosed after dismissal or a failed show.
     */
    public interface IAdMobUtilsListener {
        void onInited();
        void onLoaded();
        void onLoadFailed();
        void onRewarded();
        void onClosed();
    }
}
