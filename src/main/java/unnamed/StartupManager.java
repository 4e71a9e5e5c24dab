/*
 * Starts the preset-plugin installation once, in the default thread pool. start() submits a task
 * that runs an AssetLoader for preset.zip, given the shared PresetCallback. One manager is kept
 * per application context.
 */
package unnamed;

import android.content.Context;

import com.aliyun.iot.aep.page.rn.AssetLoader;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;

import java.util.concurrent.Future;

/**
 * Plugin start-up work run once per process in the background: installs the preset plugins of the
 * app's assets (bone_preset/preset.zip).
 */
public class StartupManager {
    public static final String PRESET_ARCHIVE = "preset.zip";
    private static StartupManager instance;

    public final Context context;
    public Future<?> task;

    public StartupManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StartupManager getInstance(Context context) {
        // One per application object.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new StartupManager(context);
        }
        return instance;
    }

    public synchronized void start() {
        // A second call to start() submits nothing, even after the first task has finished. The
        // check and the assignment share the lock, so two threads cannot both submit.
        if (task != null) {
            return;
        }
        task = ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                new AssetLoader(context, PresetCallback.getInstance(context), PRESET_ARCHIVE).onInitialize();
            }
        });
    }
}
