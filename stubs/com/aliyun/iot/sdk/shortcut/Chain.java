// Stand-in for the shortcut SDK's chain: runs the interceptors in order over the shortcut activity; each goes on with
// next(), and next() after the last one finishes the activity.
package com.aliyun.iot.sdk.shortcut;

import android.support.v7.app.AppCompatActivity;

import java.util.List;

public class Chain {
    private final AppCompatActivity activity;
    private final List<ShortcutInterceptor> interceptors;
    private int index;

    public Chain(AppCompatActivity activity, List<ShortcutInterceptor> interceptors) {
        this.activity = activity;
        this.interceptors = interceptors;
    }

    public AppCompatActivity getCurrentActivity() {
        return activity;
    }

    public void next() {
        if (index < interceptors.size()) {
            interceptors.get(index++).intercept(this);
        } else if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
