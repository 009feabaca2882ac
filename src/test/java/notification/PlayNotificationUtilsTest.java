/*
 * Tests the notification scheduling helpers against Robolectric's shadow alarm and notification
 * services. The fields hold one activity and its shadows, which the test methods share. at()
 * builds the expected trigger times and fire() sends a scheduled alarm's intent as if the alarm
 * went off.
 */
package notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.cyvatix.emperor.R;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PlayNotificationUtilsTest {

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    final NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Gives now moved by the given days, with hour and minute set; seconds and millis stay as they
     * are now.
     */
    static long at(int days, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, days);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        return time.getTimeInMillis();
    }

    /**
     * Broadcasts the intent saved in the alarm's pending intent, then idles the main looper so the
     * receiver runs before the caller checks notifications.
     */
    void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        activity.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachItemIsDueAtItsHourAndMinuteOnItsDay() throws Exception {
        // newday_hour 23 is never passed; -1 always is, which moves the item a day on
        JSONArray items = new JSONArray("[{\"title\":\"a\",\"body\":\"b\",\"id\":1,\"dayoffset\":0,\"hour\":20,\"minute\":30,\"newday_hour\":23},"
                + "{\"title\":\"c\",\"body\":\"d\",\"id\":2,\"dayoffset\":1,\"hour\":5,\"minute\":0,\"newday_hour\":-1}]");
        PlayNotificationUtils.ScheduleAll(activity, items, R.drawable.ic_launcher);
        // The second call repeats the same ids, so the count of two shows that rescheduling does
        // not add alarms.
        PlayNotificationUtils.ScheduleAll(activity, items, R.drawable.ic_launcher);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // The scheduled list's order is not relied on, so the earlier and later trigger times are
        // picked by value.
        long first = Math.min(scheduled.get(0).triggerAtTime, scheduled.get(1).triggerAtTime);
        long second = Math.max(scheduled.get(0).triggerAtTime, scheduled.get(1).triggerAtTime);
        // The 61-second margin covers the seconds and millis that at() keeps from now.
        assertEquals(at(0, 20, 30), first, 61000);
        // Day 2 is dayoffset 1 plus the one day that newday_hour -1 adds.
        assertEquals(at(2, 5, 0), second, 61000);
    }

    @Test
    public void testPostsAtOnceAndTestAlarmFiresAboutFifteenSecondsOn() {
        PlayNotificationUtils.Test(activity, R.drawable.ic_launcher, 0);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals("TestNotification", posted.get(0).extras.getString(Notification.EXTRA_TITLE));

        // Now is read before scheduling, so the 1000 ms margin absorbs the time the call takes.
        long now = System.currentTimeMillis();
        PlayNotificationUtils.TestAlarm(activity, R.drawable.ic_launcher, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(now + 15000, alarm.triggerAtTime, 1000);
        fire(alarm);
        posted = shadowOf(notifications).getAllNotifications();
        // Both calls were given 0, and one notification remains, so the alarm's notification
        // replaces the earlier one.
        assertEquals(1, posted.size());
        assertEquals("TestAlarmNotification", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
