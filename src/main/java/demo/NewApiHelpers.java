/*
 * Thin static wrappers around the Notification.Builder and NotificationChannel constructors and
 * the layoutInDisplayCutoutMode field, so that callers keep these newer-API references in one
 * class.
 */
package demo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.view.WindowManager;

public final class NewApiHelpers {
    public static Notification.Builder newNotificationBuilder(Context context, String id) {
        return new Notification.Builder(context, id);
    }

    public static NotificationChannel newNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int layoutInDisplayCutoutMode) {
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }
}
