/*
 * Wraps Play Games sign-in and achievements for an Activity host and reports the sign-in outcome
 * through a listener. onCreate initializes the SDK. SignIn first checks for an existing
 * authentication and falls back to an interactive sign-in only when that check does not report
 * one. Either successful path ends in GetPlayerId, which calls onSigninSuccess. The mSignIn flag
 * written by those callbacks gates the achievement calls, which do nothing until a sign-in has
 * succeeded, while OpenPlayStore works regardless of sign-in state.
 */
package com.cyvatix.playgamesutils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class PlayGamesProxy {

    static final String TAG = "PlayGamesProxy";
    /**
     * Request code handed to startActivityForResult for the achievements screen, so the host's
     * onActivityResult can recognise that result.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;

    /**
     * Both callbacks are invoked from Task completion listeners. onSigninFailed comes only from
     * the interactive sign-in path, never from the first silent check.
     */
    public  interface IPlayGamesProxyListener{
        public void onSigninSuccess(String playerId);
        public void onSigninFailed();

    }
    public PlayGamesProxy(IPlayGamesProxyListener listener)
    {
        mListener = listener;
    }
    IPlayGamesProxyListener mListener;
    /**
     * Written only by the two authentication callbacks. It stays false until the first check
     * completes, so achievement calls made earlier are dropped.
     */
    boolean mSignIn =false;

    /**
     * Initializes the Play Games SDK so that the PlayGames clients obtained in the other methods
     * work; expected once, before SignIn.
     */
    public void onCreate(Activity activity) {
        PlayGamesSdk.initialize(activity);
    }

    public void SignIn(Activity activity) {

        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        gamesSignInClient.isAuthenticated().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(Task<AuthenticationResult> isAuthenticatedTask) {
                // A failed task counts as not authenticated, and getResult is read only after
                // isSuccessful, so a failed check falls through to the explicit sign-in instead of
                // throwing.
                boolean isAuthenticated =
                        isAuthenticatedTask.isSuccessful() &&
                                isAuthenticatedTask.getResult().isAuthenticated();
                mSignIn = isAuthenticated;
                Log.i(TAG, "isAuthenticated onComplete: "+mSignIn);
                if(isAuthenticated) {
                    GetPlayerId(activity);
                }  else {// Not signed in yet: ask for an explicit sign-in
                    // The interactive attempt overwrites mSignIn with its own outcome, so a later
                    // success re-enables the achievement calls.
                    gamesSignInClient.signIn().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                        @Override
                        public void onComplete(Task<AuthenticationResult> signTask) {
                            boolean isAuthenticated =
                                    signTask.isSuccessful() &&
                                            signTask.getResult().isAuthenticated();
                            mSignIn = isAuthenticated;
                            Log.i(TAG, "signIn onComplete: "+mSignIn);
                            if(isAuthenticated) {
                                GetPlayerId(activity);
                            }  else {
                                Log.i(TAG, "signIn onComplete failed!");
                                // The exception is null when the task succeeded but reported no
                                // authentication, hence the check before reading its message.
                                if(signTask.getException()!=null)
                                Log.i(TAG, "signIn onComplete failed: "+signTask.getException().getLocalizedMessage());
                                mListener.onSigninFailed();
                            }
                        }
                    });
                }
            }
        });
    }
    public void GetPlayerId(Activity activity)
    {
        PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> task) {
                // If the player lookup fails, onSigninSuccess still fires, but with an empty id
                // instead of a failure callback.
                String playerId = "";
                if (task.isSuccessful()) {
                    playerId = task.getResult().getPlayerId();
                }
                Log.i(TAG, "GetPlayerId onComplete: "+playerId);
                mListener.onSigninSuccess(playerId);
            }
        });
    }
    public void UnlockAchievement(Activity activity,String achievementId) {
        Log.i(TAG, "UnlockAchievement: ");

        // Unlock and increment are fire-and-forget: their tasks are not observed, so success or
        // failure is never reported to the listener.
        if(!mSignIn)return;
        PlayGames.getAchievementsClient(activity)
                .unlock(achievementId);
    }
    public void IncreAchievement(Activity activity, String achievementId, int step) {
        Log.i(TAG, "IncreAchievement: ");
        if(!mSignIn)return;
        PlayGames.getAchievementsClient(activity)
                .increment(achievementId, step);
    }

    public void ShowAchievements(final Activity activity) {
        Log.i(TAG, "ShowAchievements: ");
        // Only a success listener is attached, so a failure to obtain the achievements intent
        // shows nothing and reports nothing.
        if(!mSignIn)return;
        PlayGames.getAchievementsClient(activity)
                .getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                    }
                });
    }

    public void OpenPlayStore(Activity activity) {
        Intent openPlayStoreIntent = new Intent(Intent.ACTION_VIEW);
        openPlayStoreIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+activity.getPackageName()));
        // Restricting the view intent to the Play Store package means no browser fallback; without
        // that app, startActivity throws ActivityNotFoundException.
        openPlayStoreIntent.setPackage("com.android.vending");
        activity.startActivity(openPlayStoreIntent);
    }

    void SignInImpl(Activity activity) {
    }
}
