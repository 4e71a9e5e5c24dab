// Stand-in for the push SDK's log wrapper: logs to android.util.Log.
package com.aliyun.iot.push.utils;

import android.util.Log;

public class ALog {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
