/*
 * Narrows StringDiskCache so reads use its VERSION format; put and clear pass straight through.
 */
package unnamed;

import android.content.Context;

/**
 * A StringDiskCache read and written in the current format.
 */
public class DiskCache extends StringDiskCache {

    public DiskCache(Context context, String name, long maxSize) {
        super(context, name, maxSize);
    }

    public String get(String key) {
        return get(key, VERSION);
    }

    public void put(String key, String value) {
        super.put(key, value);
    }

    public void clear() {
        super.clear();
    }
}
