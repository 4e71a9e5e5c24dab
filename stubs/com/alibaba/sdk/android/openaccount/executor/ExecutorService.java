// Stand-in for the sign-in SDK's executor service: runs tasks on its background thread or on the main thread.
package com.alibaba.sdk.android.openaccount.executor;

public interface ExecutorService {
    /** Runs the task on the SDK's background thread. */
    void postTask(Runnable task);

    /** Runs the task on the main thread, after the current main-thread work. */
    void postUITask(Runnable task);
}
