/*
 * Keeps one process-wide disk cache for the base JS bundle record, created on the first
 * getInstance call with the application context.
 */
package unnamed;

import android.content.Context;

/**
 * Keeps the base JS bundles shared by plugin pages (disk cache "bone_base_js"); clear() drops
 * them, so they are fetched again when a plugin page next needs them.
 */
public class BaseJsManager {
    private static BaseJsManager instance;

    public final StringDiskCache cache;

    public BaseJsManager(Context context) {
        // The application context keeps the singleton from holding an activity; the cache is
        // capped at 4 MiB.
        cache = new StringDiskCache(context.getApplicationContext(), "bone_base_js", 4 * 1024 * 1024);
    }

    public static synchronized BaseJsManager getInstance(Context context) {
        // Synchronized, so two threads cannot each create an instance.
        if (instance == null) {
            instance = new BaseJsManager(context);
        }
        return instance;
    }

    /** Records a preset plugin as the base JS bundle that plugin pages share. */
    public void addBaseJs(String url) {
        // A single fixed key is used, so a later call replaces the earlier URL.
        cache.put("base_js", url);
    }

    public void clear() {
        cache.clear();
    }
}
