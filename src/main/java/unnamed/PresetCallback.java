/*
 * Records whether the preset plugins were installed for the current app version code, by storing
 * that version in PresetStore and comparing against it later. One shared instance is kept per
 * application context.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.aliyun.iot.aep.page.rn.PresetStore;

/**
 * Keeps the mark of the plugins preset into the app (PresetStore), so the presets are installed
 * once per app version; clearCache() forgets it, and the presets are installed again.
 */
public class PresetCallback {
    private static PresetCallback instance;

    public final Context context;

    public PresetCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PresetCallback getInstance(Context context) {
        // A different application context replaces the shared instance, so callers of getInstance
        // always get one bound to their own application.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PresetCallback(context);
        }
        return instance;
    }

    public boolean isPresetDone() {
        return appVersion().equals(PresetStore.getInstance(context).getPresetMark());
    }

    public void markPresetDone() {
        PresetStore.getInstance(context).savePresetMark(appVersion());
    }

    public void clearCache() {
        PresetStore.getInstance(context).clear();
    }

    private String appVersion() {
        try {
            // The version code as text; for example, 12 gives "12". An unknown package name is
            // caught and gives "".
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
