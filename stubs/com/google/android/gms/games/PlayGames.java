// Stand-in for Play Games Services v2 (not served here; a sign-in service is not rebuilt): it starts
// signed out and signs in only the player a test has given it.
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames {
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    /** A test's own call: the player whom signIn() signs in (null: nobody). Signs out. */
    public static void setTestPlayer(String playerId) {
        GamesSignInClient.sPlayer = playerId == null ? null : new Player(playerId);
        GamesSignInClient.sSignedIn = false;
    }
}
