/*
 * Starts the token request in the constructor and stores the result when it completes, telling the
 * listener on success and on failure. After a failure the token stays null.
 */
package notification;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Asks Firebase Messaging for this device's token on creation and keeps it; GetToken is null
 * until the token has come.
 */
public class FCMUtils {
    static final String TAG = "FCMUtils";

    public interface IFCMUtilsListener {
        void onTokenAquired(String token);
        void onTokenFailed();
        void onSubscribeComplete();
        void onSubscribeFailed();
    }

    IFCMUtilsListener mListener;
    /**
     * volatile because the completion callback writes it while GetToken may read it from another
     * thread.
     */
    volatile String mToken;

    public FCMUtils(IFCMUtilsListener listener, Activity activity) {
        // Set before the request starts, as the completion callback reads it.
        mListener = listener;
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    mToken = task.getResult();
                    Log.i(TAG, "onComplete: token aquired");
                    mListener.onTokenAquired(mToken);
                } else {
                    // Logs the cause; mToken keeps whatever it held before.
                    Log.w(TAG, "onComplete: token failed", task.getException());
                    mListener.onTokenFailed();
                }
            }
        });
    }

    public String GetToken() {
        return mToken;
    }
}
