// Stand-in for the JS bridge's factory registry: keeps the registered service factories by service
// name; call() is what the bridge does when a page's script calls a service method.
package com.aliyun.iot.aep.sdk.bridge.core;

import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceFactory;

import org.json.JSONArray;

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

    /**
     * A script of the page in context calls service.method(args): the service is made and initialized, then handles
     * the call. False when no registered service has the name or the service does not handle the method.
     */
    public static boolean call(JSContext context, String service, String method, JSONArray args, BoneCallback callback) {
        BoneServiceFactory factory;
        synchronized (BoneServiceFactoryRegistry.class) {
            factory = sFactories.get(service);
        }
        if (factory == null) {
            return false;
        }
        BoneService instance = factory.generateInstance(context.getCurrentActivity(), service);
        instance.onInitialize(context.getCurrentActivity());
        BoneCall call = new BoneCall();
        call.methodName = method;
        call.args = args;
        return instance.onCall(context, call, callback);
    }

    public static synchronized void resetForTests() {
        sFactories.clear();
    }
}
