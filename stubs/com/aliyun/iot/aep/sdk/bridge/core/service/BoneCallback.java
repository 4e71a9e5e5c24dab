// Stand-in for the JS bridge's result callback: a bridge method answers once, with success or failure.
package com.aliyun.iot.aep.sdk.bridge.core.service;

public interface BoneCallback {
    void success(Object result);

    void failed(String code, String message, String detail);
}
