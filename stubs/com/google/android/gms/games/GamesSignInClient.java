// Stand-in for Play Games Services v2 (not served here; a sign-in service is not rebuilt): it starts
// signed out and signs in only the player a test has given it.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    static Player sPlayer;
    static boolean sSignedIn;

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(sSignedIn));
    }

    public Task<AuthenticationResult> signIn() {
        sSignedIn = sPlayer != null;
        return Tasks.forResult(new AuthenticationResult(sSignedIn));
    }
}
