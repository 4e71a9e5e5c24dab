// Stand-in for the JS bridge's service instance mode.
package com.aliyun.iot.aep.sdk.bridge.core.service;

public enum BoneServiceMode {
    DEFAULT
}
