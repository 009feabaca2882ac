package com.cyvatix.admobutils;

import android.app.Activity;

import com.unity3d.ads.metadata.MetaData;

public class UnityAdsMediationProxy implements IAdmobMediationProxy{
    /**
     * The consent argument is ignored; both consent keys are always set to true.
     */
    public UnityAdsMediationProxy(Activity activity, boolean consent){
        MetaData gdprMetaData = new MetaData(activity);
        //call the gdpr "set" method, always granting consent
        gdprMetaData.set("gdpr.consent", true);

        //call the privacy "set" method, always granting consent
        gdprMetaData.set("privacy.consent", true);
        //call this "commit" method to store the consent data
        gdprMetaData.commit();
    }


    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }
}
