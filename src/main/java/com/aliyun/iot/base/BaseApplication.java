/*
 * Holds one static helper that logs and then kills the app's own process.
 */
package com.aliyun.iot.base;

import android.os.Process;

import com.aliyun.iot.ilop.ILog;

/**
 * Process-wide helpers of the app.
 */
public class BaseApplication {
    public static final String TAG = "BaseApplication";

    /**
     * Ends the app's process (used when the user declines the agreement): the process kills
     * itself, so nothing after this call runs on a device.
     */
    public static void killProcessExit() {
        // Logged first, so the exit shows in the log before the process dies.
        ILog.i(TAG, "killProcessExit");
        Process.killProcess(Process.myPid());
    }
}
