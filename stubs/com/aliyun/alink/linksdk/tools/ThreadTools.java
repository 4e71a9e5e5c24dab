// Stand-in for the link SDK's thread helper: runOnUiThread posts to the main looper, submitTask runs
// a task on a background thread (serially, in submission order, when asked).
package com.aliyun.alink.linksdk.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadTools {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();

    public static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void submitTask(Runnable task, boolean serial) {
        (serial ? SERIAL : POOL).execute(task);
    }

    /** Runs the task as submitTask does, delayMs from now. */
    public static void submitTask(final Runnable task, final boolean serial, long delayMs) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                submitTask(task, serial);
            }
        }, delayMs);
    }
}
