// Stand-in for the SDK's tracking monitor: each event is written to the log.
package com.aliyun.iot.sdk.tools;

import android.util.Log;

import java.util.Map;

public class Monitor {
    public static void d(String event, Map<String, String> values) {
        Log.d("Monitor", event + " " + values);
    }
}
