// Stand-in for the link SDK's thread helper: runOnUiThread posts to the main looper, submitTask runs
// a task on the main thread when its flag is true (its callers do UI work then), else on a background thread.
package com.aliyun.alink.linksdk.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadTools {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void submitTask(Runnable task, boolean onMain) {
        if (onMain) {
            MAIN.post(task);
        } else {
            POOL.execute(task);
        }
    }

    /** Runs the task as submitTask does, delayMs from now. */
    public static void submitTask(final Runnable task, final boolean onMain, long delayMs) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                submitTask(task, onMain);
            }
        }, delayMs);
    }
}
