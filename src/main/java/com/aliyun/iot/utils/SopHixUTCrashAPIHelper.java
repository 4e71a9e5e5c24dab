/*
 * Both methods only write a debug log line and return, so they can be called in any order or
 * repeatedly with the same effect.
 */
package com.aliyun.iot.utils;

import com.aliyun.iot.ilop.ILog;

/**
 * Usage tracking and hot patches at start of the home page. Neither service is reachable from
 * this build, so both only log that they were asked.
 */
public class SopHixUTCrashAPIHelper {
    public static final String TAG = "SopHixUTCrashAPIHelper";

    public static void startUT() {
        ILog.d(TAG, "usage tracking not available");
    }

    public static void queryAndLoadNewPatch() {
        ILog.d(TAG, "no patch service");
    }
}
