/*
 * Lifecycle callbacks that register marked activities when they are created and unregister every
 * activity when it is destroyed; the other callbacks do nothing. They only take effect once they
 * are registered with the Application.
 */
package com.aliyun.iot.aep.sdk.shortcut.external;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps ActivityRegistry in step with the live activities that carry the shortcut mark, so
 * RepetitionInterceptor can find a device page that a shortcut already opened. The shortcut
 * activity itself is marked only after its creation was reported, so it is not registered.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The mark is read only at creation, so a mark added to a running activity, as
        // ActivityMarker.mark does, does not register it.
        if (ActivityMarker.isMarked(activity)) {
            ActivityRegistry.register(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Called for every activity, marked or not, so any activity that was registered is removed
        // when it is destroyed.
        ActivityRegistry.unregister(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
}
