/*
 * Like the other unavailable tools, it only toasts and finishes; show starts it from any activity
 * with an explicit intent and no extras.
 */
package com.aliyun.iot.aep.page.debug.environment;

import android.app.Activity;
import android.content.Intent;

import com.aliyun.iot.aep.page.debug.UnavailableToolActivity;

/** Debug tool whose page is not part of this app (see UnavailableToolActivity). */
public class EnvironmentActivity extends UnavailableToolActivity {
    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, EnvironmentActivity.class));
    }
}
