/*
 * Completes a settable future with a cached bundle's file path once the cache reports that the
 * file is ready. The path is looked up with the request's context and bundle name.
 */
package unnamed;

import com.aliyun.alink.alirn.cache.Cache;
import com.aliyun.alink.alirn.cache.CacheCallback;
import com.facebook.react.common.futures.SimpleSettableFuture;

public class CacheReadyCallback implements CacheCallback {
    public final BundleCacheRequest request;
    public final Cache cache;
    public final SimpleSettableFuture future;

    public CacheReadyCallback(BundleCacheRequest request, Cache cache, SimpleSettableFuture future) {
        this.request = request;
        this.cache = cache;
        this.future = future;
    }

    @Override
    public void onFileReady(final String bundleName) {
        // The result is whatever path the cache returns for that pair, and it goes to the future
        // as is.
        String file = cache.getCacheFile(request.context, request.bundleName);
        future.set(file);
    }
}
