/*
 * Implements the plugin Cache by passing each call to the BundleManager singleton. The static
 * block initialises BundleManager once, when the class loads, with the application and plugin
 * environment from ReactInstanceManagerPool. Each constructor then checks on its own that the
 * BundleManager class can be loaded, and sets ready. Every method checks ready first. Synchronous
 * calls return an empty string when it is false, and asynchronous calls report an empty path
 * through onFileReady. A BundleManager Result counts only when its code is 200, and its result is
 * then cast to String.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import com.aliyun.alink.alirn.cache.Cache;
import com.aliyun.alink.alirn.cache.CacheCallback;
import com.aliyun.iot.aep.component.bundlemanager.BundleManager;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;

/**
 * 缓存插件和资源 - 基于 BundleManager 实现
 */
public class BundleManagerCache implements Cache {
    /**
     * Set to true only when the constructor loads the BundleManager class; every method checks it
     * before touching BundleManager.
     */
    public boolean ready = false;

    static {
        try{
            // 如果出现异常，插件无法使用
            Class.forName( com.aliyun.iot.aep.component.bundlemanager.BundleManager.class.getName() );
            Application application = ReactInstanceManagerPool.getInstance().getApplicationContext();
            String env = ReactInstanceManagerPool.getInstance().getPluginEnv();
            // An exception from this initialisation is only logged and printed; it does not change
            // ready, which the constructor sets from its own class check.
            BundleManager.getInstance().init(application, env);
        } catch (Exception e) {
            LogUtil.error("CacheImplBasedOnBundleManager", "BundleManager not ready, plugin can not work");
            e.printStackTrace();
        }
    }

    public BundleManagerCache() {
        try{
            // 如果出现异常，插件无法使用
            Class.forName( com.aliyun.iot.aep.component.bundlemanager.BundleManager.class.getName() );
            ready = true;
        } catch (Exception e) {
            LogUtil.error("CacheImplBasedOnBundleManager", "BundleManager not ready, plugin can not work");
            e.printStackTrace();
        }
    }

    @Override
    public void addPlugin(Context ctx, String url) {
        if (!ready) {
            LogUtil.error("CacheImplBasedOnBundleManager", "BundleManager not ready, plugin can not work");
            return;
        }
        BundleManager.getInstance().addPlugin(url);
    }

    @Override
    public void addPluginAsync(Context ctx, String url, CacheCallback callback) {
        if (!ready) {
            // Reports the failure as an empty path, matching the empty string the synchronous
            // methods return.
            callback.onFileReady("");
            LogUtil.error("CacheImplBasedOnBundleManager", "BundleManager not ready, plugin can not work");
            return;
        }
        BundleManager.getInstance().addPluginAsync(url,
            new AddPluginListener(
                this,
                callback));
    }

    @Override
    public String getCacheFile(Context ctx, String url) {
        if (!ready) {
            LogUtil.error("CacheImplBasedOnBundleManager", "BundleManager not ready, plugin can not work");
            return "";
        }
        Result result = BundleManager.getInstance().getResource(url);
        // Any code other than 200 gives an empty string, the same value returned when not ready,
        // so a caller cannot tell the two cases apart.
        if (200 == result.code) {
            return (String) result.result;
        }
        return "";
    }

    @Override
    public void getCacheFileAsync(Context ctx, String sha256, String url, CacheCallback callback) {
        if (!ready) {
            callback.onFileReady("");
            LogUtil.error("CacheImplBasedOnBundleManager", "BundleManager not ready, plugin can not work");
            return;
        }
        // The result arrives later through a ResourceListener, which is given this cache and the
        // caller's callback.
        BundleManager.getInstance().getResourceAsync(url, new ResourceListener(this,
            callback));
    }

    @Override
    public String getPluginSpec(Context ctx, String url) {
        if (!ready) {
            LogUtil.error("CacheImplBasedOnBundleManager", "BundleManager not ready, plugin can not work");
            return "";
        }
        Result result = BundleManager.getInstance().getPluginDescription(url);
        if (!(200 == result.code)) {
            return "";
        }
        return (String) result.result;
    }

    @Override
    public void getPluginSpecAsync(Context ctx, String url, CacheCallback callback) {
        if (!ready) {
            callback.onFileReady("");
            LogUtil.error("CacheImplBasedOnBundleManager", "BundleManager not ready, plugin can not work");
            return;
        }
        BundleManager.getInstance().getPluginDescriptionAsync(url,
            new CacheResultListener(this, callback));
    }
}
