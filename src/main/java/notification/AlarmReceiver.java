/*
 * Decodes the item from the "KEY_NOTIFY" extra with PlayNotificationItem.FromString and hands it
 * to PlayNotificationUtils to post.
 */
package notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the "TIMER_ACTION" alarms that PlayNotificationUtils schedules and posts their
 * notification.
 */
public class AlarmReceiver extends BroadcastReceiver {
    static final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"TIMER_ACTION".equals(intent.getAction())) return;
        // A missing or undecodable extra, or a failure while posting, is logged rather than thrown
        // out of the receiver.
        try {
            PlayNotificationUtils.AlarmNotifyByReceiver(context,
                    PlayNotificationItem.FromString(intent.getStringExtra("KEY_NOTIFY")));
        } catch (Exception e) {
            Log.e(TAG, "onReceive: ", e);
        }
    }
}
