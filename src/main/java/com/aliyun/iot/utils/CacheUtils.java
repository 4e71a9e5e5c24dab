/*
 * Clears a series of global caches held by shared singletons in one call, several of them reached
 * through the application instance.
 */
package com.aliyun.iot.utils;

import com.aliyun.alink.page.rn.router.RouterManager;
import com.aliyun.iot.aep.component.bundlemanager.BundleManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.ILog;

import unnamed.BaseJsManager;
import unnamed.DslCacheManager;
import unnamed.PresetCallback;

/**
 * 清理缓存的基础工具类
 */
public class CacheUtils {

    /**
     * 清除所有全局缓存
     */
    public static void clearBoneCache() {
        // All steps share one try, so an exception in any step skips every step after it and is
        // only logged.
        try {
            RouterManager.b().a();
            BaseJsManager.getInstance(AApplication.getInstance()).clear();
            //模块包的缓存
            BundleManager.getInstance().clearAll();
            DslCacheManager.getInstance().clear();
            PresetCallback.getInstance(AApplication.getInstance()).clearCache();
        } catch (Exception e) {
            ILog.e("CacheUtils", "clearBoneCache " + e.toString());
        }
    }
}
