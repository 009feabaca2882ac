// Stand-in for the ironSource mediation SDK (not served here; an ad service is not rebuilt): it
// keeps what it is given and reports through the log listener.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;

import java.util.HashMap;
import java.util.Map;

public class IronSource {
    static boolean sConsent;
    static final Map<String, String> sMetaData = new HashMap<>();
    static LogListener sLogListener;

    public static void setConsent(boolean consent) {
        sConsent = consent;
    }

    public static void setMetaData(String key, String value) {
        sMetaData.put(key, value);
    }

    public static void setLogListener(LogListener listener) {
        sLogListener = listener;
    }

    public static void onResume(Activity activity) {
        log("onResume consent:" + sConsent + " metadata:" + sMetaData);
    }

    public static void onPause(Activity activity) {
        log("onPause");
    }

    static void log(String message) {
        if (sLogListener != null) {
            sLogListener.onLog(IronSourceLogger.IronSourceTag.API, message, 0);
        }
    }
}
