/*
 * Holds an Activity through a weak reference, so getActivity returns null once the activity has
 * been garbage-collected.
 */
package com.aliyun.iot.aep.sdk.shortcut.external;

import android.app.Activity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class ActivityRef {
    public Reference<Activity> activityRef;

    public ActivityRef(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return this.activityRef.get();
    }
}
