/*
 * LRU cache sized by a long limit that releases each evicted entry's key.
 */
package unnamed;

import com.bumptech.glide.util.LruCache;

public class EventHandler extends LruCache {

    public EventHandler(SizedCache owner, long size) {
        super(size);
        this.owner = owner;
    }

    public final SizedCache owner;

    @Override
    public void onItemEvicted(Object old, Object _new) {
        dispatch((SizedCache.CacheKey)old, _new);
    }

    public void dispatch(SizedCache.CacheKey key, Object os) {
        key.release();
    }
}
