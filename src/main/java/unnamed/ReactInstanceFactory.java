/*
 * Builds a ReactInstanceWrapper on the shared thread pool and hands the outcome to the main
 * looper. startBuild filters requests and submits a BuildTask, which fills a builder from its own
 * fields and the RNGlobalConfig holders. The task then posts message 0 with a BuildResult on
 * failure, or message 1 with the wrapper on success, to the handler, which passes them to
 * BuildResultCallback.
 */
package unnamed;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.aliyun.alink.alirn.RNGlobalConfig;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;

import java.util.concurrent.atomic.AtomicBoolean;

public class ReactInstanceFactory {

    /**
     * Set only while builder.build() runs inside a task; startBuild drops requests while it is
     * true.
     */
    public AtomicBoolean building = new AtomicBoolean(false);

    public Application application;

    public Handler handler;

    public Handler.Callback callback = new BuildResultCallback(this);


    public ReactInstanceFactory(Application application) {
        // With a null application neither field is set, so every later startBuild returns at its
        // first check.
        if (application == null) {
            return;
        }

        this.application = application;
        handler = new Handler(Looper.getMainLooper(), callback);
    }


    public boolean isBuilding() {
        return building.get();
    }


    /**
     * Silently ignores the call when the application, baseJs or listener is missing or a build is
     * running; baseJs becomes the plugin id and bundleName the plugin version.
     */
    public void startBuild(String baseJs, String bundleName, PluginConfig listener) {
        if (application == null) {
            return;
        }

        if (TextUtils.isEmpty(baseJs)) {
            return;
        }

        if (listener == null) {
            return;
        }

        if (isBuilding()) {
            return;
        }

        LogUtil.log("ReactInstanceWrapperFactory", "trigger build:baseJs@" + baseJs);



        BuildTask task = new BuildTask();
        task.baseJs = baseJs;
        task.bundleName = bundleName;
        task.listener = listener;
        ThreadPool.DefaultThreadPool.getInstance().submit(task);
    }


    class BuildTask implements Runnable {
        public String baseJs;
        public String bundleName;
        public PluginConfig listener;

        @Override
        public void run() {
            ReactInstanceWrapper wrapper = null;

            ReactInstanceWrapper.Builder builder = ReactInstanceWrapper.builder();
            builder.setApplication(application);
            builder.setPluginId(baseJs);
            builder.setPluginVersion(bundleName);
            builder.setConfig(listener);
            builder.setBizPackageHolder(RNGlobalConfig.getBizPackageHolder());
            builder.setCacheHolder(RNGlobalConfig.getCacheHolder());
            builder.setLaunchOptionsFactoryHolder(RNGlobalConfig.getLaunchOptionsFactoryHolder());

            try {
                // The finally block clears the flag whether build returns a wrapper, returns null
                // or throws.
                building.set(true);
                wrapper = builder.build();
            } catch (Exception e) {
                e.printStackTrace();
                // Code 100 marks a thrown exception; a null result without an exception keeps
                // whatever code and error the builder recorded.
                builder.errorCode = 100;
                builder.error = e;
            } finally {
                building.set(false);
            }


            if (wrapper == null) {
                int code = builder.errorCode;
                String message = builder.bundlePath;
                Exception error = builder.error;
                BuildResult buildResult = new BuildResult();
                buildResult.code = code;
                buildResult.message = message;
                buildResult.error = error;
                buildResult.listener = listener;

                // A what of 0 means failure and 1 means success; both reach callback on the main
                // thread.
                Message msg = handler.obtainMessage(0, buildResult);
                msg.sendToTarget();
            } else {
                Message msg = handler.obtainMessage(1, wrapper);
                msg.sendToTarget();
            }
        }
    }


    class BuildResult {
        public int code;
        public String message;
        public Exception error;
        public PluginConfig listener;
    }
}
