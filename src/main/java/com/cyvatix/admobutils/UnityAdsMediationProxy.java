package com.cyvatix.admobutils;

import android.app.Activity;

import com.unity3d.ads.metadata.MetaData;

public class UnityAdsMediationProxy implements IAdmobMediationProxy{
    /**
     * Both consent keys are set to the consent argument.
     */
    public UnityAdsMediationProxy(Activity activity, boolean consent){
        MetaData gdprMetaData = new MetaData(activity);
        //call the gdpr "set" method with the user's consent
        gdprMetaData.set("gdpr.consent", consent);

        //call the privacy "set" method with the user's consent
        gdprMetaData.set("privacy.consent", consent);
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
