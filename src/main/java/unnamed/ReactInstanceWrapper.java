/*
 * Builds and owns a React Native instance for one plugin bundle. Builder.build resolves the
 * plugin's cached entry bundle file, then creates a ReactInstanceManager whose startup runs on the
 * UI thread while the caller waits. It then waits for the BoneBootStrap module to report that the
 * SDK has loaded before wrapping the manager. On failure it returns null and leaves a numeric
 * errorCode, and sometimes error, on the builder. The wrapper carries the manager, a shared
 * ExceptionHandler and the plugin id until releaseHost or destroy tears them down.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.aliyun.alink.alirn.RNGlobalConfig;
import com.aliyun.alink.alirn.cache.Cache;
import com.aliyun.alink.alirn.cache.CacheHolder;
import com.aliyun.alink.alirn.rnpackage.alinkcore.ALinkCorePackage;
import com.aliyun.alink.alirn.rnpackage.alinkcore.nativemodules.bone.BoneBootStrap;
import com.aliyun.alink.alirn.rnpackage.biz.BizPackageHolder;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.common.futures.SimpleSettableFuture;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.shell.MainReactPackage;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class ReactInstanceWrapper {

    /**
     * Callers must set application and cacheHolder before build, because the bundle lookup uses
     * both. bizPackageHolder and config may stay null.
     */
    public static class Builder {
        private static final String TAG = "ReactInstanceManagerWrapper.Builder";

        public Application application;
        public CacheHolder cacheHolder;
        public BizPackageHolder bizPackageHolder;
        public BundleLoader loader;

        public String pluginId;
        public String pluginVersion;
        public String bundlePath;

        public PluginConfig config;
        /**
         * Failure code from a build: 2 when the bundle file is missing or unreadable, 3 when
         * waiting for the instance failed or the SDK wait timed out, and 4 when the React context
         * was gone. Other failures, such as a missing BoneBootStrap module, leave it unchanged.
         * Nothing here resets it between builds.
         */
        public int errorCode;
        /**
         * Exception behind code 3 or 4. For code 4 it is whatever the ExceptionHandler holds,
         * which may be null.
         */
        public Exception error;

        public Builder() {
        }

        /**
         * Returns true if the path points to a readable, non-empty file.
         *
         * @param bundlePath full path
         * @return isValid
         */
        public static boolean isFileAvailable(String bundlePath) {
            boolean isSucc = false;

            if (!TextUtils.isEmpty(bundlePath)) {
                try {
                    File file = new File(bundlePath);
                    LogUtil.info(TAG, "checkFileAcailable");
                    if (file.isFile() && file.canRead() && file.exists() && file.length() > 0) {
                        isSucc = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return isSucc;
        }


        /**
         * Same check as {@link #isFileAvailable(String)}.
         *
         * @param bundlePath full path
         * @return isValid
         */
        public static boolean isValidFile(String bundlePath) {
            return isFileAvailable(bundlePath);
        }

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setPluginVersion(String version) {
            this.pluginVersion = version;
            return this;
        }

        public Builder setPluginId(String id) {
            this.pluginId = id;
            return this;
        }

        public Builder setConfig(PluginConfig config) {
            this.config = config;
            return this;
        }

        public Builder setBizPackageHolder(BizPackageHolder holder) {
            this.bizPackageHolder = holder;
            return this;
        }

        public Builder setCacheHolder(CacheHolder cacheHolder) {
            this.cacheHolder = cacheHolder;
            return this;
        }

        public Builder setLoader(BundleLoader loader) {
            this.loader = loader;
            return this;
        }

        /**
         * Looks up the plugin spec and returns the cached file path of its entry bundle.
         *
         * @return the cached bundle file path, or null if it could not be resolved
         */
        public final String getDownloadedBundleFile(String bundleUrl, String bundlePath) {
            LogUtil.info(TAG, "getDownloadedBundleFile Start:" + bundleUrl);

            Cache cache = cacheHolder.getCache();
            SimpleSettableFuture<String> resultFuture = new SimpleSettableFuture();
            cache.getPluginSpecAsync(application, bundleUrl, new CacheFileCallback(this, resultFuture));

            String cacheFilePath = null;
            try {
                String pluginSpec = resultFuture.getOrThrow(30, TimeUnit.SECONDS);
                if (TextUtils.isEmpty(pluginSpec)) {
                    LogUtil.warn(TAG, "failed to get plugin detail");
                    return cacheFilePath;
                }
                JSONObject jo = new JSONObject(pluginSpec);
                // optString returns "" when the key is absent, so a spec without entryUrl still
                // reaches getCacheFile.
                String path = jo.optString("entryUrl");
                Cache cache1 = RNGlobalConfig.getCacheHolder().getCache();
                cacheFilePath = cache1.getCacheFile(application, path);

            } catch (Exception e) {
                e.printStackTrace();
            }

            LogUtil.info(TAG, "getDownloadedBundleFile End:" + cacheFilePath);
            return cacheFilePath;
        }

        /**
         * The calling thread blocks for up to 10 seconds while InstanceCreateTask runs on the UI
         * thread, so this must be called from another thread. Developer support is off, and the JS
         * comes from the cached bundle file, with bundleUrl as its source URL. Packages are added
         * in the order main, ALinkCore, then business.
         */
        public final ReactInstanceManager createInstanceManager(String bundleUrl, String bundleFilePath, BizPackageHolder bizPackageHolder, ExceptionHandler exceptionHandler) {

            ReactInstanceManagerBuilder reactInstanceManagerBuilder = ReactInstanceManager.builder();
            reactInstanceManagerBuilder.setApplication(application)
                    .setUseDeveloperSupport(false)
                    .setJSBundleLoader(JSBundleLoader.createCachedBundleFromNetworkLoader(bundleUrl, bundleFilePath))
                    .setNativeModuleCallExceptionHandler(exceptionHandler)
                    .setInitialLifecycleState(LifecycleState.BEFORE_RESUME);

            //add main && aliLink package
            reactInstanceManagerBuilder.addPackage(new MainReactPackage());
            ALinkCorePackage aLinkCorePackage = new ALinkCorePackage();
            reactInstanceManagerBuilder.addPackage(aLinkCorePackage);

            //add third package
            if (null == bizPackageHolder)
                bizPackageHolder = new BizPackageHolder();
            // A null holder was replaced by a fresh BizPackageHolder just above, so its package is
            // added in that case.
            ReactPackage bizPackage = bizPackageHolder.getBizPackage();
            reactInstanceManagerBuilder.addPackage(bizPackage);

            LogUtil.info(TAG, "create ReactInstanceManager");
            final ReactInstanceManager reactInstanceManager = reactInstanceManagerBuilder.build();

            //set_NativeModuleCallExceptionHandler
            SimpleSettableFuture<ReactInstanceManager> reactContextGetter = new SimpleSettableFuture();
            // Reflection replaces the dev support manager's private default handler with a
            // DefaultExceptionHandler that wraps exceptionHandler and the shared future. If the
            // field lookup fails, the error is only printed and the default handler stays.
            DevSupportManager devSupportManager = reactInstanceManager.getDevSupportManager();
            Class devCls = devSupportManager.getClass();
            try {
                Field declaredField = devCls.getDeclaredField("mDefaultNativeModuleCallExceptionHandler");
                declaredField.setAccessible(true);
                declaredField.set(devSupportManager, new DefaultExceptionHandler(exceptionHandler, reactContextGetter));

            } catch (Exception e) {
                e.printStackTrace();
            }


            // The listener is registered before the creation task is posted, so it is in place
            // when initialization finishes. It shares the future that the caller waits on below.
            reactInstanceManager.addReactInstanceEventListener(new ReactInitListener(this, reactContextGetter, reactInstanceManager));

            // MUST EXECUTE IN UI THREAD!!!
            UiThreadUtil.runOnUiThread(new InstanceCreateTask(this, bundleFilePath, reactInstanceManager, reactContextGetter));
            ReactInstanceManager readyReactInstanceManger = null;
            LogUtil.info(TAG, "get ReactInstanceManager Start");
            try {
                // Any failure while waiting, including the 10-second timeout, sets errorCode 3 and
                // makes the method return null.
                readyReactInstanceManger = reactContextGetter.getOrThrow(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
                errorCode = 3;
                error = e;
            }

            LogUtil.info(TAG, "get ReactInstanceManager End: readyReactInstanceManger = " + readyReactInstanceManger);
            return readyReactInstanceManger;
        }


        /**
         * Blocks inside BoneBootStrap.waitSDKLoadCompletedReady. Only a timeout sets errorCode 3.
         * An interruption or execution failure just returns false, and a missing BoneBootStrap
         * module returns false with no code.
         */
        public final boolean waitForSdkLoaded(ReactContext reactContext) {
            LogUtil.info(TAG, "wait onSDKLoadCompleted Start");
            boolean isConsumed = false;
            BoneBootStrap bootStrap = reactContext.getNativeModule(BoneBootStrap.class);
            if (bootStrap != null) {
                try {
                    bootStrap.waitSDKLoadCompletedReady();
                    isConsumed = true;
                    LogUtil.info(TAG, "received onSDKLoadCompleted");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                    errorCode = 3;
                    error = e;
                }
            }

            LogUtil.info(TAG, "wait onSDKLoadCompleted End:" + isConsumed);
            return isConsumed;
        }

        /**
         * Stages run strictly in order, and each returns null on failure: bundle lookup, file
         * check (code 2), instance creation (code 3), active-context check (code 4), then the SDK
         * wait. StartupTracer is reset first and marked at each stage, so its timings cover this
         * one build.
         */
        public ReactInstanceWrapper build() {

            LogUtil.info(TAG, "build Start");
            StartupTracer startupTracer = StartupTracer.getInstance();
            startupTracer.reset();
            startupTracer.mark("begin");
            // pluginId is passed as the bundle URL for the cache lookup. The same id later becomes
            // the bundle loader's source URL and the wrapper's pluginName.
            String bundlePath = getDownloadedBundleFile(pluginId, pluginVersion);

            LogUtil.info(TAG, "checkFileAvailable start:" + bundlePath);
            if (!isFileAvailable(bundlePath)) {
                errorCode = 2;
                return null;
            }

            LogUtil.info(TAG, "checkFileAvailable, file exists.");

            StartupTracer.getInstance().mark("waitingUIThreadToLoad");

            ExceptionHandler exceptionHandler = new ExceptionHandler();

            ReactInstanceManager readyReactInstanceManger = createInstanceManager(pluginId, bundlePath, bizPackageHolder, exceptionHandler);

            if (null == readyReactInstanceManger) {
                LogUtil.warn(TAG, "readyReactInstanceManger = null");

                return null;
            }

            ReactContext reactContext = readyReactInstanceManger.getCurrentReactContext();
            // A returned manager without an active catalyst instance means its context was torn
            // down. Code 4 then takes whatever exception the handler recorded.
            if (null == reactContext || !reactContext.hasActiveCatalystInstance()) {

                LogUtil.warn(TAG, "readyReactInstanceManger has been destroyed" + readyReactInstanceManger);

                errorCode = 4;
                error = exceptionHandler.getException();
                return null;
            }
            StartupTracer.getInstance().mark("waitingSDKReady");
            boolean isSdkReady = waitForSdkLoaded(reactContext);
            if (!isSdkReady) {
                LogUtil.warn(TAG, "failed to receive onSDKLoadCompleted");

                // After a failed SDK wait, the context is checked again. If it was torn down, code
                // 4 replaces any code 3 set by the wait.
                if (null == reactContext || !reactContext.hasActiveCatalystInstance()) {

                    LogUtil.warn(TAG, "readyReactInstanceManger has been destroyed" + readyReactInstanceManger);
                    errorCode = 4;
                    error = exceptionHandler.getException();
                }

                return null;
            }

            StartupTracer.getInstance().mark("end");
            LogUtil.info(TAG, "build End");

            // success
            return new ReactInstanceWrapper(pluginId, config, readyReactInstanceManger, exceptionHandler);
        }

    }

    public static Builder builder() {
        return new Builder();
    }


    /**
     * destroy sets this to null, and hasActiveContext and releaseHost check for that.
     */
    public ReactInstanceManager reactInstanceManager;
    /**
     * The instance's native-module error path was built with this object. setExceptionHandler
     * passes the new handler to this object's setHandler instead of replacing the object, so the
     * instance keeps the same reference.
     */
    public ExceptionHandler exceptionHandler;
    /**
     * Holds the builder's pluginId, which isSamePlugin compares against.
     */
    public String pluginName;
    public PluginConfig config;

    public ReactInstanceWrapper(String pluginName, PluginConfig config, ReactInstanceManager reactInstanceManager,
                                ExceptionHandler exceptionHandler) {
        this.pluginName = pluginName;
        this.config = config;
        this.reactInstanceManager = reactInstanceManager;
        this.exceptionHandler = exceptionHandler;
    }

    public void setExceptionHandler(NativeModuleCallExceptionHandler exceptionHandler) {
        this.exceptionHandler.setHandler(exceptionHandler);
    }

    /**
     * TextUtils.equals treats two null ids as equal.
     */
    public boolean isSamePlugin(String pluginId) {
        return TextUtils.equals(pluginId, pluginName);
    }

    public boolean hasActiveContext() {
        if (null == reactInstanceManager) {
            return false;
        }

        ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
        return reactContext != null && reactContext.hasActiveCatalystInstance();
    }

    /**
     * The handler is cleared first, so it is detached even when one of the early returns follows.
     * The method returns early if there is no manager, context or current activity. A RESUMED host
     * is paused. In React Native, onHostPause moves the state to BEFORE_RESUME, so the second
     * check then destroys the host as well.
     */
    public final void releaseHost() {
        exceptionHandler.setHandler(null);
        if (null == reactInstanceManager)
            return;

        ReactContext currentContext = reactInstanceManager.getCurrentReactContext();
        if (null == currentContext) {
            return;
        }

        Activity currentActivity = currentContext.getCurrentActivity();
        if (null == currentActivity) {
            return;
        }

        if (LifecycleState.RESUMED == reactInstanceManager.getLifecycleState()) {
            reactInstanceManager.onHostPause(currentActivity);
        }

        if (LifecycleState.BEFORE_RESUME == reactInstanceManager.getLifecycleState()) {
            reactInstanceManager.onHostDestroy(currentActivity);
        }
    }


    public ReactInstanceManager getReactInstanceManager() {
        return this.reactInstanceManager;
    }

    /**
     * Call this at most once. It sets exceptionHandler to null, and both releaseHost and
     * setExceptionHandler dereference that field.
     */
    public void destroy() {
        releaseHost();

        if (reactInstanceManager != null) {
            reactInstanceManager.destroy();
            reactInstanceManager = null;
        }

        this.exceptionHandler.setHandler(null);
        this.exceptionHandler = null;
    }
}
