/*
 * Turns a JSON array of reminder messages into alarms set through AlarmTimerUtils, and posts
 * reminder items as system notifications. ScheduleAll parses each message, computes an absolute
 * fire time, cancels any alarm with the same id and then calls scheduleByAlarm, which packs the id
 * and the serialized item into the alarm's callback map. AlarmNotifyByReceiver and NotifyMessage
 * build and post the notification, registering the channel first on API 26+. The alarm id is set
 * equal to the notification id, and every alarm uses the action string "TIMER_ACTION".
 */
package notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayNotificationUtils {

    static final String TAG = "PlayNotificationUtils";
    static final String CHANNEL_ID = "emperor_channel_id";
    static final String CHANNEL_NAME = "emperor_channel_name";
    static final String CHANNEL_DESC = "emperor_channel_desc";

    static final long MINUTE_MILLISECS = 60 * 1000L;
    static final long HOUR_MILLISECS = 60 * MINUTE_MILLISECS;
    static final long DAY_MILLISECS = 24 * HOUR_MILLISECS;

    public static void scheduleByAlarm(Context context, PlayNotificationItem element)
    {
        // The callback map carries the numeric id and the serialized item; if serialization throws
        // IOException, the alarm is still set, but its map holds only the id.
        Map<String, Serializable> cbObj = new HashMap<String, Serializable>();
        cbObj.put("KEY_NOTIFY_ID", element.nid);
        try {
            cbObj.put("KEY_NOTIFY", PlayNotificationItem.ToString(element));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Must use the same "TIMER_ACTION" string as the cancelAlarmTimer calls, or those calls
        // will not reach this alarm.
        AlarmTimerUtils.setAlarmTimer(context, element.alarm_id, element.time, "TIMER_ACTION", cbObj);

    }

    public static void ScheduleAll(Context context, JSONArray msgs, int icon_res_id) {

        Log.i(TAG, "ScheduleAll: len" + (msgs != null ? msgs.length() : 0));
        ArrayList<PlayNotificationItem> notifyItems = new ArrayList<PlayNotificationItem>();

        // Read once before the loop, so every message is offset from the same base instant.
        long todayStart = System.currentTimeMillis();
        for (int index = 0; msgs != null && index < msgs.length(); ++index) {
            // A bad message is skipped; the rest are still scheduled.
            try {
                final JSONObject msgJson = (JSONObject) msgs.get(index);
                PlayNotificationItem item = new PlayNotificationItem();
                item.title = msgJson.getString("title");
                item.content = msgJson.getString("body");
                item.nid = msgJson.getInt("id");
                item.alarm_id = item.nid;
                int day_offset = msgJson.getInt("dayoffset");
                int hour = msgJson.getInt("hour");
                int minute = msgJson.getInt("minute");
                int newDayHour = msgJson.getInt("newday_hour");

                Calendar now = Calendar.getInstance();
                int nowHour = now.get(Calendar.HOUR_OF_DAY);
                // Worked example: with newday_hour 4 and the current hour 5, the offset is raised
                // by one day. At exactly hour 4 it is not raised.
                if (nowHour > newDayHour) {
                    day_offset += 1;
                }

                // Target time is built from the current instant, not from midnight. Example: now
                // 10:30, hour 20, minute 0, offset 0 gives now + 10h - 30min, i.e. 20:00 today.
                item.time = todayStart + DAY_MILLISECS * day_offset + HOUR_MILLISECS * (hour - nowHour) + MINUTE_MILLISECS * (minute - Calendar.getInstance().get(Calendar.MINUTE));
                item.icon_res_id = icon_res_id;
                // Cancelling first means a message that reuses an id replaces its earlier alarm
                // instead of leaving it set.
                AlarmTimerUtils.cancelAlarmTimer(context, "TIMER_ACTION", item.alarm_id);
                scheduleByAlarm(context, item);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Does nothing below API 26, where notifications have no channels; it is called before every
     * post.
     */
    static void CreateNotificationChannel(Context context, NotificationManager notificationManager) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            channel.setDescription(CHANNEL_DESC);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Clears posted notifications only; alarms that are already set stay in place.
     */
    public void CancelAll(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    /**
     * Cancels only alarms set under "TIMER_ACTION" with this id.
     */
    void cancelAlarm(Activity activity, int alarm_id)
    {
        AlarmTimerUtils.cancelAlarmTimer(activity, "TIMER_ACTION", alarm_id);
    }

    public static void AlarmNotifyByReceiver(Context context, PlayNotificationItem notify)
    {
        if (context == null || notify == null)
            return;

        // The 100 ms only moves the timestamp passed to setWhen; the notification is posted at
        // once.
        long waitTime = 100;
        NotifyMessage(context, notify, waitTime);
    }

    public static void NotifyMessage(Context context, PlayNotificationItem notify, long waitTime)
    {
        if (context == null || notify == null)
            return;

        Log.i(TAG, "NotifyMessage id:" + notify.nid + " title:" + notify.title + " content:" + notify.content);

        // Zero is replaced by 100 ms, while negative values are passed through unchanged.
        if (waitTime == 0)
            waitTime = 100;
        Notification notification;

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        CreateNotificationChannel(context, notificationManager);
        // On API 26+ the framework builder is bound to the channel; on older versions the compat
        // builder is used, and priority is set directly because there are no channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(context, CHANNEL_ID)
                    .setContentTitle(notify.title)
                    .setContentText(notify.content)
                    .setSmallIcon(notify.icon_res_id)
                    .setWhen(System.currentTimeMillis() + waitTime)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle(notify.title)
                    .setContentText(notify.content)
                    .setSmallIcon(notify.icon_res_id)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setWhen(System.currentTimeMillis() + waitTime)
                    .build();
        }

        if (notification != null) {
            // Posting under an id already in use replaces the shown notification with that id.
            notificationManager.notify(notify.nid, notification);
            Log.i(TAG, "NotifyMessage fired:" + notify.nid);
        }
        else
        {
            Log.e(TAG, "NotifyMessage notification build failed !!!");
        }
    }

    public void Init(Activity activity)
    {
    }

    /**
     * Posts a fixed sample notification at once; item.time is not read by NotifyMessage.
     */
    public static void Test(Activity activity, int icon_res_id, long waitTime) {

        Log.i(TAG, "Test: delay:" + waitTime);

        PlayNotificationItem item = new PlayNotificationItem();
        item.nid = 1001;
        item.title = "TestNotification";
        item.content = "Test Content, Test Content, Test Content, Test Content, Test Content, Test Content";
        item.alarm_id = 1001;
        item.time = 10000;
        item.icon_res_id = icon_res_id;

        NotifyMessage(activity , item, waitTime);
    }

    /**
     * Schedules a sample alarm 15 seconds ahead; the delay parameter is only logged.
     */
    public static void TestAlarm(Activity activity, int icon_res_id, long delay) {
        Log.i(TAG, "TestAlarm: delay:" + delay);

        PlayNotificationItem item = new PlayNotificationItem();
        item.nid = 1001;
        item.title = "TestAlarmNotification";
        item.content = "Test Content, Test Content, Test Content, Test Content, Test Content, Test Content";
        item.alarm_id = 1001;
        item.time = System.currentTimeMillis() + 15 * 1000;
        item.icon_res_id = icon_res_id;

        AlarmTimerUtils.cancelAlarmTimer(activity, "TIMER_ACTION", item.alarm_id);
        scheduleByAlarm(activity, item);
    }
}
