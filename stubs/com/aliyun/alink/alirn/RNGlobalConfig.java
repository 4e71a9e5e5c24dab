// Stand-in for the React Native container's global config: keeps the native packages added for plugin pages (React
// Native is an engine and is not rebuilt, so nothing loads them).
package com.aliyun.alink.alirn;

import java.util.ArrayList;
import java.util.List;

public class RNGlobalConfig {
    private static final List<Object> bizPackages = new ArrayList<>();

    public static synchronized void addBizPackage(Object reactPackage) {
        bizPackages.add(reactPackage);
    }

    public static synchronized void resetForTests() {
        bizPackages.clear();
    }
}
