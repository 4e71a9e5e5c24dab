/*
 * Sends just sceneId. The constructor fixes the endpoint path and version.
 */
package com.aliyun.iot.modules.api.intelligence.request;

/**
 * Tells whether devices a scene acts on are offline.
 */
public class CheckDeviceOfflineRequest extends IntelligenceBaseRequest {
    public String sceneId;

    public CheckDeviceOfflineRequest() {
        API_PATH = "/scene/device/offline/check";
        API_VERSION = "1.0.0";
    }
}
