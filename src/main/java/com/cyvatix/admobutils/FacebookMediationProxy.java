/*
 * A mediation proxy whose constructor and resume and pause hooks do nothing, so registering it has
 * no effect.
 */
package com.cyvatix.admobutils;

import android.app.Activity;

public class FacebookMediationProxy implements IAdmobMediationProxy{
    public FacebookMediationProxy(Activity activity){
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }
}
