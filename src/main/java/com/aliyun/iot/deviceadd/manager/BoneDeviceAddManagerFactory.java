/*
 * Registers the BoneDeviceAddManager service with the bridge. It creates proxy instances for a
 * given service name, describes the service's one callable method and its parameter types, and
 * reports the SDK name and version. Every name check ignores case. The names used here must stay
 * in step with the annotations on BoneDeviceAddManager and with the proxy's dispatch.
 */
package com.aliyun.iot.deviceadd.manager;

import android.content.Context;

import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneMethodSpec;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceFactory;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public final class BoneDeviceAddManagerFactory implements BoneServiceFactory {

    @Override
    public BoneService generateInstance(Context context, String serviceName) {
        if ("BoneDeviceAddManager".equalsIgnoreCase(serviceName)) {
            return  new BoneDeviceAddManager$$_Proxy();
        }
        return null;
    }

    @Override
    public List<BoneMethodSpec> getMethods(String serviceName) {
        List<BoneMethodSpec> boneMethods = new ArrayList<BoneMethodSpec>();
        if ("BoneDeviceAddManager".equalsIgnoreCase(serviceName)) {
            BoneMethodSpec methodSpec = null;
            methodSpec = new BoneMethodSpec();
            methodSpec.name = "BoneWIFISetting";
            // Order must match BoneWIFISetting's signature: context, argument object, callback.
            methodSpec.parameterTypes = new ArrayList(Arrays.asList(new Class[]{JSContext.class, JSONObject.class, BoneCallback.class}));
                    boneMethods.add(methodSpec);
                }


        return boneMethods;
    }

    @Override
    public BoneServiceMode getMode(String serviceName) {
        if ("BoneDeviceAddManager".equalsIgnoreCase(serviceName)) {
            return BoneServiceMode.DEFAULT;
        }
        return BoneServiceMode.DEFAULT;
    }

    @Override
    public List<String> getServiceNameList() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove names.
        return Arrays.asList("BoneDeviceAddManager");
    }

    @Override
    public String getSDKName() {
        // Must equal the sdkName in BoneDeviceAddManager's @BoneFactory annotation, including the
        // lower-case "k".
        return "BoneDeviceAddSDk";
    }

    @Override
    public String getSDKVersion() {
        return "0.0.1";
    }
}
