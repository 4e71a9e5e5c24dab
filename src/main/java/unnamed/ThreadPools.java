/*
 * Shared executors: one that posts work to the Android main looper, and a factory for CPU-sized
 * thread pools whose core threads may time out.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {
    public static final ThreadPools INSTANCE = new ThreadPools();
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors, the core size is 5 and the maximum is 9.
     */
    public static final int CORE_POOL_SIZE = (CPU_COUNT + 1);
    public static final int MAXIMUM_POOL_SIZE = ((CPU_COUNT * 2) + 1);
    public final Executor mainExecutor = new MainThreadExecutor();

    /** Posts every task to the main thread's looper. */
    private static class MainThreadExecutor implements Executor {
        public MainThreadExecutor() {
        }

        @Override
        public void execute(Runnable command) {
            // Posting defers the task even when called from the main thread, so it never runs
            // inline.
            new Handler(Looper.getMainLooper()).post(command);
        }
    }

    public static ExecutorService newThreadPool() {
        // Because the queue is unbounded, extra tasks wait in it once the core threads are busy
        // instead of starting threads beyond the core count.
        ExecutorService threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS, new LinkedBlockingQueue());
        // Core threads idle for one second also exit, so an unused pool can shrink to zero
        // threads.
        setCoreThreadTimeout((ThreadPoolExecutor) threadPool, true);
        return threadPool;
    }

    public static Executor getMainExecutor() {
        return INSTANCE.mainExecutor;
    }

    @SuppressLint({"NewApi"})
    public static void setCoreThreadTimeout(ThreadPoolExecutor executor, boolean allowed) {
        // allowCoreThreadTimeOut exists from API 9, so on older releases the call is skipped and
        // core threads stay alive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            executor.allowCoreThreadTimeOut(allowed);
        }
    }
}
