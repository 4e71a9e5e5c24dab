package unnamed;

public class DiskCachePolicy extends CachingStrategy {
    @Override
    public boolean isDataCacheable() {
        return false;
    }

    @Override
    public boolean isResourceCacheable(DataSource2 dataSource2) {
        return false;
    }

    @Override
    public boolean shouldCache(boolean isFromLastModifiedData, DataSource2 dataSource2, DataOptions dataOptions) {
        // False only for RESOURCE_DISK_CACHE and MEMORY_CACHE. The other two arguments are
        // ignored.
        return dataSource2 != DataSource2.RESOURCE_DISK_CACHE && dataSource2 != DataSource2.MEMORY_CACHE;
    }

    @Override
    public boolean isMemoryCacheable() {
        return true;
    }
}
