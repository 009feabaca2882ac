/*
 * Hooks that AdMobUtils calls when its host activity resumes or pauses.
 */
package com.cyvatix.admobutils;

import android.app.Activity;

public interface IAdmobMediationProxy {
    public void onResume(Activity activity);

    public void onPause(Activity activity);
}
