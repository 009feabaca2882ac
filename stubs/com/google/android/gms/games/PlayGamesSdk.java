// Stand-in for Play Games Services v2 (not served here; a sign-in service is not rebuilt): it starts
// signed out and signs in only the player a test has given it.
package com.google.android.gms.games;

import android.content.Context;

public class PlayGamesSdk {
    /**
     * This does nothing here. The real call sets up the games SDK.
     */
    public static void initialize(Context context) {
    }
}
