// Stand-in for the link SDK log's helper: the level name of an android.util.Log priority.
package com.aliyun.alink.linksdk.tools.log;

import android.util.Log;

public class LogHelper {
    public static String getLogLevel(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "verbose";
            case Log.DEBUG:
                return "debug";
            case Log.INFO:
                return "info";
            case Log.WARN:
                return "warn";
            default:
                return "error";
        }
    }
}
