// Stand-in for the JS bridge's service factory contract: which services an SDK offers and how to
// make them.
package com.aliyun.iot.aep.sdk.bridge.core.service;

import android.content.Context;

import java.util.List;

public interface BoneServiceFactory {
    BoneService generateInstance(Context context, String serviceName);

    List<BoneMethodSpec> getMethods(String serviceName);

    BoneServiceMode getMode(String serviceName);

    List<String> getServiceNameList();

    String getSDKName();

    String getSDKVersion();
}
