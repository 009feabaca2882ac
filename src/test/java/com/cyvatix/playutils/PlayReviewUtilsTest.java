/*
 * Runs StartReview against FakeReviewManager and checks that a granted request leads to a launch
 * and to nothing else.
 */
package com.cyvatix.playutils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.play.core.review.testing.FakeReviewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayReviewUtilsTest {

    @Test
    public void grantedRequestIsLaunched() {
        final List<String> events = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayReviewUtils review = new PlayReviewUtils();
        review.Init(activity, new PlayReviewUtils.IReviewEventListener() {
            public void OnLaunchReviewSuccess() { events.add("launched"); }
            public void OnRequestReviewFailed(int code) { events.add("requestFailed " + code); }
            public void OnLaunchReviewFailed(int code) { events.add("launchFailed " + code); }
        });
        // Swapped in after Init, which creates the real manager; the fake grants both the request
        // and the launch.
        review.mReviewManager = new FakeReviewManager(activity);
        review.StartReview(activity);
        // Both completion callbacks run only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // A single event, so neither step reported a failure code.
        assertEquals(Arrays.asList("launched"), events);
    }
}
