/*
 * Provides an application-wide disk cache for presets that stores a preset mark string. It is
 * reached through a lazily created singleton.
 */
package com.aliyun.iot.aep.page.rn;

import android.app.Application;
import android.content.Context;

import unnamed.DiskCache;

public class PresetStore {

    public static PresetStore instance;
    public DiskCache cache;

    public PresetStore(Context context) {
        // Using the application context means the singleton does not keep an Activity alive.
        Application application = (Application)context.getApplicationContext();
        // The cache gets the name "bone_mobile_preset" and a size argument of 100 * 1024, which is
        // 102400.
        cache = new DiskCache(application, "bone_mobile_preset", 100 * 1024);
    }

    /**
     * Double-checked creation: only the first caller's context is used, and later contexts are
     * ignored.
     */
    public static PresetStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PresetStore.class) {
                if (instance == null) {
                    instance = new PresetStore(context);
                }
            }
        }
        return instance;
    }

    public void clear() {
        cache.clear();
    }

    /**
     * The mark is stored under the key "preset_mark". clear removes it along with everything else
     * in the cache.
     */
    public void savePresetMark(String mark) {
        cache.put("preset_mark", mark);
    }

    public String getPresetMark() {
        return cache.get("preset_mark");
    }

}
