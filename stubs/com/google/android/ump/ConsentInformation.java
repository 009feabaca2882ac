// Stand-in for the User Messaging Platform (consent; not served here, part of an ad service that is
// not rebuilt): the info update succeeds, no form is required, and ads may then be requested.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    volatile boolean mCanRequestAds;

    /** Answers later on the main thread, as the update comes from a server. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Any update allows ads here. In the real SDK, the consent status decides it.
                mCanRequestAds = true;
                success.onConsentInfoUpdateSuccess();
            }
        });
    }

    public boolean canRequestAds() {
        return mCanRequestAds;
    }

    public void reset() {
        mCanRequestAds = false;
    }
}
