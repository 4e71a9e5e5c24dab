// Stand-in for the rhythm SDK's activity tracker: follows the resumed activity to tell whether the
// panel of a device (an activity opened with extra "iotId") is on top.
package com.aliyun.alink.linksdk.rhythm.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class ActivityHelper implements Application.ActivityLifecycleCallbacks {
    private static final ActivityHelper INSTANCE = new ActivityHelper();
    private WeakReference<Activity> mTop = new WeakReference<>(null);
    private Application mRegistered;

    public static ActivityHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Application application) {
        if (mRegistered != application) {
            application.registerActivityLifecycleCallbacks(this);
            mRegistered = application;
        }
    }

    public static boolean isRNActivityAtTop(String iotId) {
        Activity top = INSTANCE.mTop.get();
        return top != null && !top.isFinishing() && top.getIntent() != null
                && iotId != null && iotId.equals(top.getIntent().getStringExtra("iotId"));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mTop = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mTop.get() == activity) {
            mTop = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public static synchronized void resetForTests() {
        INSTANCE.mTop = new WeakReference<>(null);
        INSTANCE.mRegistered = null;
    }
}
