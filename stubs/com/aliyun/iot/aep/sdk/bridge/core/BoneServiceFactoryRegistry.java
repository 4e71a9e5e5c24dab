// Stand-in for the JS bridge's factory registry: keeps the registered service factories by service
// name.
package com.aliyun.iot.aep.sdk.bridge.core;

import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceFactory;

import java.util.LinkedHashMap;
import java.util.Map;

public class BoneServiceFactoryRegistry {
    private static final Map<String, BoneServiceFactory> sFactories = new LinkedHashMap<>();

    public static synchronized void register(BoneServiceFactory factory) {
        for (String name : factory.getServiceNameList()) {
            sFactories.put(name, factory);
        }
    }

    /** The factory serving a service name (what the bridge asks when a page calls the service), or null. */
    public static synchronized BoneServiceFactory getFactory(String serviceName) {
        return sFactories.get(serviceName);
    }

    public static synchronized void resetForTests() {
        sFactories.clear();
    }
}
