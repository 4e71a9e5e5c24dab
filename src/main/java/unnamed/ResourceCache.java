package unnamed;

public class ResourceCache {
    public ObjectPool<PooledItem> itemCache;
    public ObjectPool<IndexedItem> indexedItemCache;
    public IndexedItem[] indexedItems;

    public ResourceCache() {
        // Both pools hold at most 256 items, and indexedItems starts with 32 slots.
        itemCache = new FixedObjectPool<>(256);
        indexedItemCache = new FixedObjectPool<>(256);
        indexedItems = new IndexedItem[32];
    }
}
