/*
 * First step of the shortcut launch chain: marks the activity with ActivityMarker, sets the
 * shortcut layout before later interceptors run, and always continues with chain.next.
 */
package com.aliyun.iot.aep.sdk.shortcut.external.interceptor;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;

import com.aliyun.iot.aep.sdk.shortcut.external.ActivityMarker;
import com.aliyun.iot.aep.sdk.shortcut.external.R;
import com.aliyun.iot.sdk.shortcut.Chain;
import com.aliyun.iot.sdk.shortcut.ShortcutInterceptor;

public class StartModeInterceptor implements ShortcutInterceptor {

    @Override
    public void intercept(Chain chain) {
        AppCompatActivity activity = chain.getCurrentActivity();

        ActivityMarker.mark(activity);
        activity.setContentView(R.layout.activity_short_cut);
        // When the activity is not the root of its task, the window background is set to grey.
        if (!activity.isTaskRoot()) {
            activity.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#CCCCCC"));
        }
        chain.next();
    }
}
