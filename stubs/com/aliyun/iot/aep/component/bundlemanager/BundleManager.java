// Stand-in for the SDK's plugin bundle manager. Plugin bundles are not served in this build, so the cache it keeps
// (plugin id -> local bundle path) only fills once an installer exists; clearAll empties it on logout.
package com.aliyun.iot.aep.component.bundlemanager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BundleManager {
    private static BundleManager instance;

    private final Map<String, String> bundles = new ConcurrentHashMap<>();

    public static synchronized BundleManager getInstance() {
        if (instance == null) {
            instance = new BundleManager();
        }
        return instance;
    }

    public static synchronized void resetForTests() {
        instance = null;
    }

    public void clearAll() {
        bundles.clear();
    }
}
