// Stand-in for the link SDK's usage tracking: analytics are not rebuilt, so each record is logged.
package com.aliyun.alink.linksdk.tools.ut;

import android.util.Log;

public class AUserTrack {
    public static final String TAG = "AUserTrack";

    public static void record(String event, String page, long startTime, long endTime) {
        Log.i(TAG, event + " " + page + " " + (endTime - startTime) + " ms");
    }

    public static void record(String event, long startTime, long endTime, String extra) {
        Log.i(TAG, event + " " + (endTime - startTime) + " ms " + extra);
    }
}
