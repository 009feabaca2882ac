/*
 * Requests a Play review flow and, only when that request succeeds, launches it with the
 * ReviewInfo it returned. The two steps are chained completion callbacks, so a failed request
 * never reaches the launch. Init must run before StartReview, because it sets both the manager and
 * the listener that the callbacks use. Each failure is turned into an int code by ErrorCode before
 * it reaches the listener.
 */
package com.cyvatix.playutils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.model.ReviewErrorCode;

/**
 * Wraps the Play in-app review flow: StartReview requests the flow and, once that succeeds,
 * launches it; every outcome reaches the listener given to Init.
 */
public class PlayReviewUtils {
    public interface IReviewEventListener {
        void OnLaunchReviewSuccess();
        void OnRequestReviewFailed(int code);
        void OnLaunchReviewFailed(int code);
    }

    static final String TAG = "PlayReviewUtils";
    /**
     * Package-private so a test can swap in another ReviewManager after Init.
     */
    ReviewManager mReviewManager;
    IReviewEventListener mListener;

    public void Init(Activity activity, IReviewEventListener listener) {
        mListener = listener;
        mReviewManager = ReviewManagerFactory.create(activity);
    }

    public void StartReview(final Activity activity) {
        Log.i(TAG, "StartReview: ");
        mReviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> request) {
                // Returns on a failed request, so no launch is tried without a ReviewInfo.
                if (!request.isSuccessful()) {
                    mListener.OnRequestReviewFailed(ErrorCode(request.getException()));
                    return;
                }
                mReviewManager.launchReviewFlow(activity, request.getResult()).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> launch) {
                        if (launch.isSuccessful()) {
                            mListener.OnLaunchReviewSuccess();
                        } else {
                            mListener.OnLaunchReviewFailed(ErrorCode(launch.getException()));
                        }
                    }
                });
            }
        });
    }

    /**
     * Logs the exception, then takes the code from a ReviewException; any other exception, or
     * null, gives INTERNAL_ERROR.
     */
    static int ErrorCode(Exception e) {
        Log.w(TAG, "review failed", e);
        return e instanceof ReviewException ? ((ReviewException) e).getErrorCode() : ReviewErrorCode.INTERNAL_ERROR;
    }
}
