/*
 * Static holder for a main-looper Handler, the main activity and a context stored through init.
 */
package demo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LayaApp {

    private static LayaApp _instance;

    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    public static Activity mMainActivity = null;

    private static Context context;

    public static void init(Context context) {
        LayaApp.context = context;
    }

    private static final String TAG = "LayaApp";

    public static void onDestroy() {
        // Passing null removes every pending callback and message queued on this handler.
        m_Handler.removeCallbacksAndMessages(null);
    }
}
