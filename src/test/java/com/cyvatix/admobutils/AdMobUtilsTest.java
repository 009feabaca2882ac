/*
 * Drives AdMobUtils under Robolectric with a listener that records each callback's name in events.
 * Each test then compares the callbacks that fired, in order, with a list.
 */
package com.cyvatix.admobutils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdMobUtilsTest {

    final List<String> events = new ArrayList<>();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    final AdMobUtils.IAdMobUtilsListener listener = new AdMobUtils.IAdMobUtilsListener() {
        public void onInited() { events.add("inited"); }
        public void onLoaded() { events.add("loaded"); }
        public void onLoadFailed() { events.add("loadFailed"); }
        public void onRewarded() { events.add("rewarded"); }
        public void onClosed() { events.add("closed"); }
    };

    @Test
    public void adsStartOnlyOnceConsentAllowsThem() {
        // With true, a MobileAds log mentioning openAdInspector appears once the consent update is
        // back.
        AdMobUtils ads = new AdMobUtils(true);
        ads.Init(activity, "hash", listener);
        // testing clears the stored consent: nothing starts before the update comes back
        assertFalse(UserMessagingPlatform.getConsentInformation(activity).canRequestAds());
        assertTrue(events.isEmpty());

        // Running the main looper delivers the consent update, after which only onInited has
        // fired.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("inited"), events);
        assertTrue(ShadowLog.getLogsForTag("MobileAds").toString().contains("openAdInspector"));
    }

    @Test
    public void failedLoadLeavesNothingToShow() {
        // With an empty unit id the load fails, and the show that follows adds no event.
        AdMobUtils ads = new AdMobUtils(false);
        ads.Init(activity, "hash", listener);
        ads.LoadRewardAd(activity, "");
        ads.ShowRewardAd(activity);
        // There is no "inited" event either, because this test never idles the looper.
        assertEquals(Arrays.asList("loadFailed"), events);
    }
}
