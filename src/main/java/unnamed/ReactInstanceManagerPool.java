/*
 * Keeps a small, capped set of prebuilt React instance wrappers and hands them out, building more
 * through one ReactInstanceFactory. initialize must succeed before the other calls do anything; it
 * sets the cap and schedules a delayed preload. Callers either take a matching live wrapper from
 * instances or, on a miss, get a build started for them. While the factory is busy, their requests
 * wait in pendingRequests. Builds started with a PendingCallback end in that callback, which
 * serves the requester or pools the result, then starts the next queued build or a refill.
 */
package unnamed;

import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;

import com.aliyun.alink.alirn.RNGlobalConfig;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.facebook.react.bridge.UiThreadUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Pool of pre-built React instance wrappers.
 */
public class ReactInstanceManagerPool {

    private static final String TAG = "ReactInstanceManagerPool";

    /**
     * Lazily created by getInstance; nothing else in this class assigns it.
     */
    public static ReactInstanceManagerPool instance;
    public volatile boolean initialized = false;// 是否初始化过
    /**
     * SystemClock.uptimeMillis() of the last recycle call, read by isInstanceRecentlyUsed.
     */
    public volatile long lastRecycleTime = 0;
    public Application application;
    public String pluginEnv;// 应用环境
    /**
     * Cap on pooled wrappers, accepted only in 0..3. Refill builds start only while
     * instances.size() is below it, so 0 means no refills.
     */
    public volatile int instanceNumber;
    /**
     * Ready wrappers waiting to be taken; dead ones are removed lazily when takeInstance walks
     * past them.
     */
    public List<ReactInstanceWrapper> instances = new LinkedList<>();
    /**
     * FIFO of requests that arrived while the factory was building; a build completion starts the
     * head entry.
     */
    public List<PendingCallback> pendingRequests = new LinkedList<>();
    public ReactInstanceFactory builder;
    public PreloadPerformanceListener preloadListener;
    public BaseJsManager.Callback2 instanceCallback = new PoolBaseJsCallback(this);

    public static ReactInstanceManagerPool getInstance() {
        if (null == instance) {
            instance = new ReactInstanceManagerPool();
        }
        return instance;
    }

    public void initialize(Application application, String pluginEnv, int instanceNumber) {
        if (initialized) {
            LogUtil.e(TAG, "has initialized react instance pool");
            return;
        }
        if (null == application) {
            LogUtil.e(TAG, "initialize without context");
            return;
        }
        // Every early return here leaves initialized false, so initialize can be called again with
        // valid arguments.
        if (instanceNumber < 0 || instanceNumber > 3) {
            LogUtil.e(TAG, "initialize with invalid active instance number");
            return;
        }
        if (TextUtils.isEmpty(pluginEnv)) {
            pluginEnv = "release";
        }
        LogUtil.i(TAG, "initialize with pluginEnv =" + pluginEnv + ", instanceNumber=" + instanceNumber);

        this.initialized = true;
        this.application = application;
        this.pluginEnv = pluginEnv;
        this.instanceNumber = instanceNumber;

        RNGlobalConfig.getCacheHolder().getCache(); //初始化BundlerCache

        this.builder = new ReactInstanceFactory(application);

        // The preload task runs on the main thread about 1000 ms later, after the bundle cache
        // above has been initialized.
        ThreadPool.MainThreadHandler.getInstance().post(new PoolPreloadTask(this, application), 1000);

    }

    /**
     * 异步获取 ReactInstanceManagerWrapper
     *
     * @param baseBundleName alirn base.bundle name
     * @param bundleName     alirn commonBundle name
     * @param listener       构建结果、异常回调
     */
    public void acquireInstanceAsync
    (
            String baseBundleName,
            String bundleName,
            PluginConfig listener
    ) {
        if (!initialized) {
            LogUtil.e(TAG, "getReactInstanceManagerWrapperAsync can not be invoke, initialize first");
            return;
        }

        if (null == listener) {
            LogUtil.e(TAG, "OnReactInstanceReadyListener can not be null");
            return;
        }
        LogUtil.i(TAG, "getReactInstanceManagerWrapperAsync enter:");
        // takeInstance asserts the UI thread, so this method must be called there too. A hit is
        // delivered synchronously, before this method returns.
        ReactInstanceWrapper instanceWrapper = takeInstance(baseBundleName, bundleName);
        if (null != instanceWrapper) {
            try {
                listener.onReady(instanceWrapper);
            } catch (Exception e) {
                LogUtil.e(TAG, "exception happen in OnReactInstanceReadyListener.onReady");
                e.printStackTrace();
            }
            return;
        }

        // 请求入队列
        PendingCallback callback = new PendingCallback();
        callback.basePluginName = baseBundleName;
        callback.pluginName = bundleName;
        callback.listener = listener;
        // The callback carries the caller's listener, so the built wrapper goes to the caller
        // instead of into instances. If a build is running, the request waits, and a later
        // completion starts it.
        if (!builder.isBuilding()) {
            builder.startBuild(baseBundleName, bundleName, callback);
        } else {
            pendingRequests.add(callback);
            LogUtil.i(TAG, "waiting building");

        }
    }

    public Application getApplicationContext() {
        return this.application;
    }

    public String getPluginEnv() {
        return pluginEnv;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Take instance from pool with no wait
     *
     * @param baseBundleName alirn base.bundle name
     * @param bundleName     alirn commonBundle name
     * @return ReactInstanceWrapper, null if miss
     */
    public ReactInstanceWrapper takeInstance
    (
            String baseBundleName,
            String bundleName
    ) {
        UiThreadUtil.assertOnUiThread();
        LogUtil.i(TAG, "getReactInstanceManagerWrapper enter:");
        ReactInstanceWrapper instance = null;
        if (!initialized) {
            LogUtil.e(TAG, "ReactInstanceManagerWrapper can not be invoke, initialize first");
            return instance;
        }

        if (null != this.instances && !instances.isEmpty()) {
            Iterator<ReactInstanceWrapper> itr = instances.iterator();
            // Walks the list once. Dead wrappers are dropped, and non-matching ones are skipped
            // with instance reset to null. The first live wrapper for which
            // isSamePlugin(baseBundleName) holds is removed and returned; with no match, instance
            // ends null.
            while (itr.hasNext()) {
                instance = itr.next();
                if (!instance.hasActiveContext()) {
                    LogUtil.e(TAG, "find destroyed react instance manager wrapper");
                    itr.remove();
                    instance = null;
                    continue;
                }

                if (instance.isSamePlugin(baseBundleName)) {
                    itr.remove();
                    break;

                } else {
                    instance = null;
                    continue;
                }
            }
            // After a hit, a refill build starts when the pool has dropped below the cap and the
            // factory is idle. Its PendingCallback has no listener, so the result is pooled.
            // Example: with cap 2 and one pooled wrapper, taking it leaves size 0 < 2, so one
            // build starts.
            if (null != instance
                    && !TextUtils.isEmpty(BaseJsManager.getInstance(application).getBaseBundleName())
                    && instances.size() < instanceNumber && !builder.isBuilding()) {
                this.builder.startBuild(BaseJsManager.getInstance(application).getBaseBundleName(), null, new PendingCallback());
            }
        }
        LogUtil.i(TAG, String.format(Locale.ENGLISH, "getReactInstanceManagerWrapper return %s", instance == null ? "null" : "instance"));
        return instance;
    }

    public final boolean isInstanceRecentlyUsed() {
        // Example: a recycle at uptime 100000 ms and a check at 120000 ms give 20000 < 30000, so
        // this returns true and PendingCallback.onReady skips its refill.
        long minInterval = 30000L;
        boolean isRecentlyUsed = SystemClock.uptimeMillis() - lastRecycleTime < minInterval;
        return isRecentlyUsed;
    }

    /**
     * Builds a new instance for the base bundle and reports the result to {@code listener}.
     */
    public void requestInstance
    (
            String basePluginName,
            String pluginName,
            PluginConfig listener
    ) {
        if (!initialized) {
            if (null != listener) {
                listener.onFailed(400, "not initialize", new IllegalStateException("initialize first"));
            }
            LogUtil.e(TAG, "getReactInstanceManagerWrapperAsync can not be invoke, initialize first");
            return;
        }
        // The build uses BaseJsManager's base bundle name, not basePluginName, which only has to
        // be non-empty. If the pool is already at its cap or the name is empty, the listener gets
        // code 400 with the same message as when busy.
        if (!TextUtils.isEmpty(basePluginName) && instances.size() < instanceNumber) {
            if (builder.isBuilding()) {
                if (null != listener) {
                    listener.onFailed(400, "instance is building", new IllegalStateException("is building"));
                }
                return;

            }
            // RequestInstanceCallback receives the result together with this pool and the caller's
            // listener.
            this.builder.startBuild(BaseJsManager.getInstance(application).getBaseBundleName(), null, new RequestInstanceCallback(this, listener));

        } else {
            if (null != listener) {
                listener.onFailed(400, "instance is building", new IllegalStateException("is building"));
            }
        }

    }

    public boolean hasInstance(String pluginName) {
        for (ReactInstanceWrapper wrapper : instances) {
            // Counts only live wrappers and, unlike takeInstance, neither removes dead ones nor
            // takes the match.
            if (wrapper.hasActiveContext() && wrapper.isSamePlugin(pluginName)) {
                return true;
            }
        }
        return false;
    }

    public void setPreloadListener(PreloadPerformanceListener preloadListener) {
        this.preloadListener = preloadListener;
    }

    /**
     * Recycle
     */
    public void recycle(int destructMode) {
        if (!initialized) {
            LogUtil.e(TAG, "recycle can not be invoke, initialize first");
            return;
        }
        // Recycling only refreshes lastRecycleTime, which holds off automatic refills in
        // PendingCallback.onReady for 30 seconds.
        UiThreadUtil.assertOnUiThread();
        markUsed();

    }

    public final void markUsed() {
        lastRecycleTime = SystemClock.uptimeMillis();
    }

    /**
     * Inner class, so it shares the pool's instances, pendingRequests and builder. A null listener
     * marks a refill build whose result is pooled; otherwise the wrapper is handed to the
     * requester.
     */
    class PendingCallback implements PluginConfig {
        public String basePluginName;
        public String pluginName;
        public PluginConfig listener;

        public PendingCallback() {
        }

        @Override
        public void onReady(ReactInstanceWrapper wrapper) {
            UiThreadUtil.assertOnUiThread();
            LogUtil.i(TAG, "create react instance success");

            if (null == listener) {
                instances.add(wrapper);

            } else {
                try {
                    listener.onReady(wrapper);

                } catch (Exception e) {
                    LogUtil.e(TAG, "exception happen in OnReactInstanceReadyListener.onReady");
                    e.printStackTrace();

                }
            }
            // 处理入队列的请求
            if (!pendingRequests.isEmpty()) {
                // Starting the queued request and returning here skips both the refill and the
                // preload listener for this completion; the next completion repeats the check.
                PendingCallback callback = pendingRequests.remove(0);
                builder.startBuild(callback.basePluginName, callback.pluginName, callback);
                return;

            } else {
                // With no queue, the pool tops itself up one build at a time. Each pooled result
                // triggers another build until size reaches the cap, unless a recycle happened
                // within the last 30 seconds.
                if (instances.size() < instanceNumber
                        && !TextUtils.isEmpty(BaseJsManager.getInstance(application).getBaseBundleName())
                        && !isInstanceRecentlyUsed()) {
                    builder.startBuild(BaseJsManager.getInstance(application).getBaseBundleName(), null, new PendingCallback());
                    LogUtil.i("BoneKit", "load base package");
                }
            }

            if (null != preloadListener) {
                try {
                    preloadListener.onSuccess(wrapper.getReactInstanceManager(), basePluginName, pluginName);
                } catch (Exception e) {
                    LogUtil.e(TAG, "exception happen in preloadPerformanceListener.onFailed");
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(final int code, final String message, Exception e) {
            UiThreadUtil.assertOnUiThread();
            LogUtil.e(TAG, "create react instance failed caused by " + code + ", detail:" + message);

            // Code 100 failures are also recorded to StartupTracer with the exception's message
            // and stack.
            if (100 == code) {
                StartupTracer recorder = StartupTracer.getInstance();
                Map<String, String> hashMap = new HashMap<>(2);
                hashMap.put("message", e == null ? "" : e.getMessage());
                hashMap.put("stack", Utils.getStackTrace(e));
                recorder.record(hashMap);
            }
            if (null != listener) {
                try {
                    listener.onFailed(code, message, e);

                } catch (Exception ex) {
                    LogUtil.e(TAG, "exception happen in outOnReactInstanceReadyListener.onFailed");
                    ex.printStackTrace();
                }
            }

            // When nothing is queued the method ends here, so preloadListener.onFailed is reached
            // only after a queued request has just been started.
            if (pendingRequests.isEmpty()) {
                return;
            }
            // 处理入队列的请求
            PendingCallback callback = pendingRequests.remove(0);
            builder.startBuild(callback.basePluginName, callback.pluginName, callback);

            if (null != preloadListener) {
                try {
                    preloadListener.onFailed(basePluginName, pluginName, code, message, e);
                } catch (Exception ex) {
                    LogUtil.e(TAG, "exception happen in preloadPerformanceListener.onFailed");
                    ex.printStackTrace();
                }
            }
        }
    }
}
