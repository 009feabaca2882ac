// Stand-in for the User Messaging Platform (consent; not served here, part of an ad service that is
// not rebuilt): the info update succeeds, no form is required, and ads may then be requested.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
