/*
 * Installs a printer on the main looper, which Android calls with a ">>>>> Dispatching" line
 * before each message and a "<<<<< Finished" line after it. The uptime gap between the two lines
 * is measured, and the stack is captured only when the gap exceeds the threshold.
 */
package com.aliyun.iot.debugcanary;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

/**
 * Main-thread block monitor: times each message the main looper dispatches and logs, with the main
 * thread's stack, every one that takes longer than the threshold (ms).
 */
public class BlockCanaryWrap {
    public static final String TAG = "BlockCanary";

    public static void init(Context context, final int blockThreshold) {
        final Thread main = Looper.getMainLooper().getThread();
        Looper.getMainLooper().setMessageLogging(new Printer() {
            // Stays 0 until a dispatch line is seen, so a finish line with no dispatch before it
            // is ignored.
            long start;

            @Override
            public void println(String line) {
                if (line.startsWith(">>>>> Dispatching")) {
                    start = SystemClock.uptimeMillis();
                } else if (line.startsWith("<<<<< Finished") && start > 0) {
                    long took = SystemClock.uptimeMillis() - start;
                    // The test is strictly greater: with a threshold of 300, a 450 ms message is
                    // logged and one of exactly 300 ms is not.
                    if (took > blockThreshold) {
                        StringBuilder stack = new StringBuilder();
                        for (StackTraceElement element : main.getStackTrace()) {
                            stack.append("\n\tat ").append(element);
                        }
                        Log.w(TAG, "main thread blocked " + took + " ms by " + line + stack);
                    }
                }
            }
        });
    }
}
