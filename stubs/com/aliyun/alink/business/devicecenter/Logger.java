// Stand-in for the provisioning SDK's logger: hands on to the Android log.
package com.aliyun.alink.business.devicecenter;

import android.util.Log;

public class Logger {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
