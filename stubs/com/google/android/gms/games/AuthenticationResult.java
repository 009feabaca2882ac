// Stand-in for Play Games Services v2 (not served here; a sign-in service is not rebuilt): it starts
// signed out and signs in only the player a test has given it.
package com.google.android.gms.games;

public class AuthenticationResult {
    final boolean mAuthenticated;

    AuthenticationResult(boolean authenticated) {
        mAuthenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return mAuthenticated;
    }
}
