/*
 * Wraps Google Sign-In for a host app. Init builds a GoogleSignInClient that asks for an ID token
 * for the given web client id and the email, and stores the listener. TrySignIn picks silent
 * sign-in when a last signed-in account exists; otherwise it launches the sign-in activity, whose
 * result the host must forward through onActivityResult. Both paths end in HandleSignInResult,
 * which reports the account as JSON or reports the ApiException status code. Init must run before
 * every other call, since they all use mClient or mListener.
 */
package com.cyvatix.playutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class PlayLoginUtils {
    /**
     * OnLoginSuccess receives the JSON text built by SerializeSignInData, and OnLoginFailed
     * receives the ApiException status code.
     */
    public interface  IPlayLoginEventListener
    {
        void OnLoginSuccess(String data);
        void OnLoginFailed(int code);
        void OnSignOut();
    }
    static final String TAG = "PlayLoginUtils";
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult, so results
     * carrying other codes are left alone.
     */
    private static final int RC_SIGN_IN = 1100007;

    public void Init(Context context,String WEB_CLIENT_ID,IPlayLoginEventListener listener)
    {
        mListener = listener;
        // requestIdToken makes the signed-in account carry an ID token issued for WEB_CLIENT_ID,
        // which SerializeSignInData forwards as idToken.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(WEB_CLIENT_ID)
                .requestEmail()
                .build();
        mClient = GoogleSignIn.getClient(context,gso);
        Log.i(TAG, "Init: client:"+mClient);
    }
    public void  TrySignIn(Activity activity)
    {
        if(mClient==null)
        {
            Log.e(TAG, "TrySignIn: client is null");
        }
        // GoogleSignIn.getLastSignedInAccount returns null when nobody has signed in, so a null
        // account selects the interactive sign-in activity.
        if(CheckAlreadyLogined(activity))
        {
            //automatic login
            SilentSignIn();
        }
        else
        {
            //manual login
            SignIn(activity);
        }
    }
    public  boolean CheckAlreadyLogined(Context context)
    {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        return account!=null;
    }
    public void  SilentSignIn()
    {
        Log.i(TAG, "SilentSignIn: ");
        // The completion listener runs once the task finishes and marks the result as silent.
        Task<GoogleSignInAccount> task = mClient.silentSignIn();
        task.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                HandleSignInResult(true,task);
            }
        });
    }



    public void SignIn(Activity activity)
    {
        Log.i(TAG, "SignIn: ");
        Intent intent = mClient.getSignInIntent();
        activity.startActivityForResult(intent,RC_SIGN_IN);
    }


    // Should be called from the Activity's onActivityResult()
    public void  onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.i(TAG, "onActivityResult: requestCode:"+requestCode+" resultCode:"+resultCode);
        // Other request codes pass through untouched, so the host can forward every activity
        // result here.
        if(requestCode==RC_SIGN_IN)
        {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);
            HandleSignInResult(false,task);
        }
    }


    void HandleSignInResult(boolean silent,Task<GoogleSignInAccount> task)
    {
        try
        {
            Log.i(TAG, "signInResult:success");
            // getResult(ApiException.class) rethrows a failed task as ApiException, so a cancelled
            // or failed sign-in goes to the catch block with its status code.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            String json= SerializeSignInData(account,silent);
            Log.i(TAG, "HandleSignInResult: data serialized");
            mListener.OnLoginSuccess(json);
        }
        catch (ApiException e)
        {
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            mListener.OnLoginFailed(e.getStatusCode());
        }
    }

    String SerializeSignInData(GoogleSignInAccount account,boolean silent)
    {
        // Keys are account, id, idToken, serverAuthCode and silent. JSONObject.put drops a key
        // whose value is null, and the Account object is not a JSON type, so it is written as its
        // toString text.
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("account",account.getAccount());
            jsonObject.put("id",account.getId());
            jsonObject.put("idToken",account.getIdToken());
            jsonObject.put("serverAuthCode",account.getServerAuthCode());
            jsonObject.put("silent",silent);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            Log.e(TAG, e.toString());
        }
        return "";
    }


    public void SignOut()
    {
        Task<Void> task = mClient.signOut();
        task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                try
                {
                    // The result is read only so that a failure can be logged; OnSignOut fires
                    // either way.
                    task.getResult(ApiException.class);
                }
                catch (ApiException e)
                {
                    Log.w(TAG, "SignOutResult:failed code=" + e.getStatusCode());
                }
                mListener.OnSignOut();
            }
        });
    }

    /**
     * Both stay null until Init sets them.
     */
    GoogleSignInClient mClient;
    IPlayLoginEventListener mListener;
}
