/*
 * Sets global IronSource privacy settings on construction: consent granted, do_not_sell "true",
 * is_child_directed "false". It also routes IronSource log messages to Android's log. After this
 * proxy is added to AdMobUtils, the host activity's resume and pause reach IronSource through it.
 */
package com.cyvatix.admobutils;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;

public class IronSourceMediationProxy implements IAdmobMediationProxy {

    static final String TAG = "IronSourceMediationProxy";

    public IronSourceMediationProxy(Activity activity, String appKey, ImpressionDataListener impListener) {
        IronSource.setConsent(true);
        IronSource.setMetaData("do_not_sell", "true");
        IronSource.setMetaData("is_child_directed","false");
        IronSource.setLogListener(new LogListener() {
            @Override
            public void onLog(IronSourceLogger.IronSourceTag ironSourceTag, String message, int logLevel) {
                // The SDK's log level is appended as "code" so that it stays visible in the
                // info-level log line.
                Log.i(TAG, "[IRONSOURCE] TAG:"+ ironSourceTag.toString() +" "+message+" code:"+logLevel);
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }


}
