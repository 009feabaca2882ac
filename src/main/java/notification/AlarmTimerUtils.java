/*
 * Builds a broadcast PendingIntent keyed by action and alarm id. setAlarmTimer schedules that
 * intent, and cancelAlarmTimer looks the same intent up again to cancel it.
 */
package notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

/**
 * One AlarmManager alarm per alarm id, each firing a broadcast with the given action to this app.
 */
public class AlarmTimerUtils {

    /**
     * The request code alarmId keeps alarms apart: two calls with the same action and id yield the
     * same PendingIntent, because extras don't count when intents are matched.
     */
    static PendingIntent GetPendingIntent(Context context, String action, int alarmId, Map<String, Serializable> extras, int flags) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            for (Map.Entry<String, Serializable> entry : extras.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        return PendingIntent.getBroadcast(context, alarmId, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void setAlarmTimer(Context context, int alarmId, long timeMillis, String action, Map<String, Serializable> extras) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads timeMillis as wall-clock time and wakes the device. With
        // FLAG_UPDATE_CURRENT, a second alarm for the same id replaces the first one along with
        // its extras.
        am.set(AlarmManager.RTC_WAKEUP, timeMillis,
                GetPendingIntent(context, action, alarmId, extras, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void cancelAlarmTimer(Context context, String action, int alarmId) {
        // FLAG_NO_CREATE gives null when no matching intent exists, and then there is nothing to
        // cancel.
        PendingIntent pi = GetPendingIntent(context, action, alarmId, null, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi);
            pi.cancel();
        }
    }
}
