/*
 * Loads a business JavaScript bundle into an existing React Native catalyst instance, on whatever
 * thread runs it. run asks the cache from cacheHolder to add the plugin at pluginUrl
 * asynchronously. It then blocks up to 30 seconds on a future for the cached file path, checks
 * that file and loads it with a file-based JSBundleLoader. Stages are reported to
 * BundleTracker.Tracker2 and Monitor under loadInfo and bundleName. A failure is reported once at
 * the end as download_failed, timeout or runtime_exception.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.alink.alirn.cache.Cache;
import com.aliyun.alink.alirn.cache.CacheHolder;
import com.aliyun.iot.sdk.tools.Monitor;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.common.futures.SimpleSettableFuture;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Every public field must be set before run, which reads them all without null checks.
 */
public class BundleLoadRunner implements Runnable {
    public Context context;
    public String pluginUrl;
    public String bundleName;
    public CacheHolder cacheHolder;
    public CatalystInstanceImpl catalystInstance;
    public BundleInfo loadInfo;

    /**
     * Returns true only for a non-empty path naming an existing, readable regular file of at least
     * one byte. Any exception from these checks is printed and yields false, so a zero-length
     * cached file counts as a failed download.
     */
    public static boolean isValidBundleFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }


        try {
            File f = new File(path);
            if (f.isFile() && f.canRead() && f.exists() && f.length() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void run() {

        LogUtil.info("HotLoadRunner", "onBundleLoadStart");

        String cachedBundlePath = null;
        String failedType = null;
        Exception ex = null;
        try {
            new BundleTracker.Tracker2().start(loadInfo, bundleName);

            LogUtil.info("HotLoadRunner", "getCachedFilePath:get bundle from cache for : " + bundleName);

            Map<String, String> track = new HashMap<>();
            String message = String.format(Locale.US, "preloading base instance load business js start");
            track.put("message", message);
            Monitor.d("BoneBusinessStart", track);
            // The callback is given the cache and this future, and the path settled on the future
            // is what the wait below returns.
            SimpleSettableFuture<String> fileSettableFuture = new SimpleSettableFuture<>();
            Cache tmpCache = cacheHolder.getCache();
            tmpCache.addPluginAsync(this.context, pluginUrl, new CacheReadyCallback(this, tmpCache, fileSettableFuture));

            // Blocks this thread. No path within 30 seconds throws TimeoutException, while an
            // interrupted or failed future falls into the general catch as runtime_exception.
            cachedBundlePath = fileSettableFuture.get(30, TimeUnit.SECONDS);
            LogUtil.info("HotLoadRunner", "getCachedFilePath: bundle file path from cache : " + cachedBundlePath);


            // A null, empty or unusable path goes to the else branch, which records
            // download_failed with no exception attached.
            if (isValidBundleFile(cachedBundlePath)) {
                Map<String, String> track3 = new HashMap<>();
                String message2 = String.format(Locale.US, "preloading base instance load business js 、pluginUrl = %s 、 size = %d ", pluginUrl, new File(cachedBundlePath).length());
                track3.put("message", message2);
                track3.put("url", pluginUrl);
                track3.put("size", "" + new File(cachedBundlePath).length());
                Monitor.d("BoneBundleBizCache", track3);

                final String finalCachedBundlePath = cachedBundlePath;
                new BundleTracker.Tracker2().setCachePath(loadInfo, bundleName, finalCachedBundlePath);
                JSBundleLoader loader = JSBundleLoader.createFileLoader(finalCachedBundlePath);
                // If loading throws, the end tracker call is skipped and the failure is reported
                // as runtime_exception.
                loader.loadScript(catalystInstance);

                new BundleTracker.Tracker2().end(loadInfo, bundleName);

                final Map<String, String> track2 = new HashMap<>();
                String message1 = String.format(Locale.US, "preloading base instance load business js end");
                track2.put("message", message1);
                track2.put("url", pluginUrl);
                track2.put("size", "" + new File(cachedBundlePath).length());
                Monitor.d("BoneBundleBizEnd", track2);
            } else {
                failedType = "download_failed";
            }

        } catch (TimeoutException e) {
            // Timeouts are caught ahead of the general catch so they keep their own failure type.
            LogUtil.error("HotLoadRunner", "get bundle file failed:" + e.getMessage());
            failedType = "timeout";
            ex = e;
            e.printStackTrace();
            Map<String, String> trackError = new HashMap<>();
            String errorMessage = String.format(Locale.US,
                    "load bundle file failed: %s", e.getMessage());
            trackError.put("message", errorMessage);
            Monitor.e("BoneBundleBizError", trackError);
        } catch (Exception e) {
            LogUtil.error("HotLoadRunner", "load bundle file failed:" + e.getMessage());
            failedType = "runtime_exception";
            ex = e;
            e.printStackTrace();
            Map<String, String> trackError = new HashMap<>();
            String errorMessage = String.format(Locale.US,
                    "load bundle file failed: %s", e.getMessage());
            trackError.put("message", errorMessage);
            Monitor.e("BoneBundleBizError", trackError);
        } finally {
            LogUtil.info("HotLoadRunner", "onBundleLoadCompleted");

            // failedType stays null only when the bundle loaded, so fail runs at most once per run
            // and only on failure.
            if (null != failedType) {
                new BundleTracker.Tracker2().fail(loadInfo, bundleName, failedType, ex);
            }

        }
    }

}
