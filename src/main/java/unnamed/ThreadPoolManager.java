/*
 * Holds one shared thread pool and submits tasks built by a MainThreadBridge. enqueue has the
 * bridge create the task, runs it on the pool and returns the bridge to the caller.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    public ThreadPoolExecutor executor = null;
    public static ThreadPoolManager instance = null;
    public boolean started = false;

    public ThreadPoolManager() {
        // Core size 3, max 5, 10 s keep-alive; the queue is unbounded, so extra tasks wait in it
        // instead of starting threads beyond the three core ones.
        executor = new ThreadPoolExecutor(3, 5, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets even core threads stop after 10 idle seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Creates the manager, and with it the executor, on first call and returns the same object
     * afterwards.
     */
    public static ThreadPoolManager getInstance() {
        if (null == instance) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public MainThreadBridge enqueue(Context context, String url, String method, final Listener listener) {
        MainThreadBridge bridge = new MainThreadBridge();
        Runnable task = bridge.createTask(context, url, method, listener);

        executor.execute(task);

        return bridge;
    }
}
