/*
 * Caches class lists keyed by three classes; lookups reuse one mutable MultiClassKey, while stores
 * allocate a fresh key.
 */
package unnamed;

import com.bumptech.glide.util.MultiClassKey;
import android.support.v4.util.ArrayMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ClassArrayCache {
    public final AtomicReference<MultiClassKey> reusableKey =
            new AtomicReference<>();

    public final ArrayMap<MultiClassKey, List<Class<?>>> cache = new ArrayMap<>();

    //取得缓存的数据
    public List<Class<?>> getCachedClasses(
            Class<?> dataClass, Class<?> Scs, Class<?> TCs) {
        List<Class<?>> classes;
        // getAndSet(null) hands the key to one thread only; a concurrent caller finds null and
        // builds its own.
        MultiClassKey key = reusableKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(dataClass, Scs, TCs);
        } else {
            key.set(dataClass, Scs, TCs);
        }

        //先获取cache的锁，然后取出数据情况
        synchronized (cache) {
            classes = cache.get(key);

        }

        // The key is put back for the next lookup; a missing entry makes this method return null.
        reusableKey.set(key);

        return classes;
    }

    public void putCachedClasses(Class<?> dataClass,
                                 Class<?> Scs, Class<?>TCs, List<Class<?>> classes) {
        synchronized (cache) {
            // A new key is needed because the map keeps it, and the reusable key would be changed
            // by later lookups.
            cache.put(new MultiClassKey(dataClass, Scs, TCs), classes);
        }
    }


}
