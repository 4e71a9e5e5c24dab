/*
 * Bridges the cache's file-ready callback to a SimpleSettableFuture, so a thread waiting on the
 * future receives the ready file's path.
 */
package unnamed;

import com.aliyun.alink.alirn.cache.CacheCallback;
import com.facebook.react.common.futures.SimpleSettableFuture;

public class CacheFileCallback implements CacheCallback {
    public final CacheLoader.Builder cacheListener;
    public final SimpleSettableFuture future;

    public CacheFileCallback(CacheLoader.Builder cacheListener, SimpleSettableFuture future) {
        this.cacheListener = cacheListener;
        this.future = future;
    }

    @Override
    public void onFileReady(String filePath) {
        // The path string becomes the future's result; no failure path is handled here.
        this.future.set(filePath);
    }
}
