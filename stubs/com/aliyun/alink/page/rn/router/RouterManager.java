// Stand-in for the plugin router's short-code cache (short plugin URL -> long plugin page URL). Plugins are not
// served in this build, so lookups come with a later issue; b() is the singleton and a() empties the cache.
package com.aliyun.alink.page.rn.router;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RouterManager {
    private static RouterManager instance;

    private final Map<String, String> cache = new ConcurrentHashMap<>();

    public static synchronized RouterManager b() {
        if (instance == null) {
            instance = new RouterManager();
        }
        return instance;
    }

    public static synchronized void resetForTests() {
        instance = null;
    }

    /** Clears every cached short-code lookup. */
    public void a() {
        cache.clear();
    }
}
