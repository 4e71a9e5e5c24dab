/*
 * Glide disk cache strategy that never caches or decodes the raw source data, but allows decoding
 * from a cached transformed resource. A resource is written to the cache only when it did not
 * itself come from the resource disk cache or the memory cache, so cache hits are not stored
 * again.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class DiskCachePolicy extends DiskCacheStrategy {
    @Override
    public boolean decodeCachedData() {
        return false;
    }

    @Override
    public boolean isDataCacheable(DataSource dataSource2) {
        return false;
    }

    @Override
    public boolean isResourceCacheable(boolean isFromLastModifiedData, DataSource dataSource2, EncodeStrategy dataOptions) {
        return dataSource2 != DataSource.RESOURCE_DISK_CACHE && dataSource2 != DataSource.MEMORY_CACHE;
    }

    @Override
    public boolean decodeCachedResource() {
        return true;
    }
}
