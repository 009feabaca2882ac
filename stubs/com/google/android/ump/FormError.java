// Stand-in for the User Messaging Platform (consent; not served here, part of an ad service that is
// not rebuilt): the info update succeeds, no form is required, and ads may then be requested.
package com.google.android.ump;

public class FormError {
    final int mErrorCode;
    final String mMessage;

    public FormError(int errorCode, String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
