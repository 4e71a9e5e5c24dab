package unnamed;

import android.content.Context;

/**
 * Keeps the marks of the plugins preset into the app (disk cache "bone_mobile_preset"), so each
 * preset is installed once; clearCache() forgets them, and the presets are installed again.
 */
public class PresetCallback {
    private static PresetCallback instance;

    public final StringDiskCache cache;

    public PresetCallback(Context context) {
        cache = new StringDiskCache(context.getApplicationContext(), "bone_mobile_preset", 100 * 1024);
    }

    public static synchronized PresetCallback getInstance(Context context) {
        if (instance == null) {
            instance = new PresetCallback(context);
        }
        return instance;
    }

    public void clearCache() {
        cache.a();
    }
}
