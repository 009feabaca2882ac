// Stand-in for the User Messaging Platform (consent; not served here, part of an ad service that is
// not rebuilt): the info update succeeds, no form is required, and ads may then be requested.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
