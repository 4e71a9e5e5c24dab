/*
 * Sends iotId, flowType and sceneType. flowType is a primitive int, so it goes out as 0 when never
 * set.
 */
package com.aliyun.iot.modules.api.intelligence.request;

/**
 * The abilities of a device usable in a scene together with its thing model.
 */
public class FetchDeviceCapabilityListAndTSLRequest extends IntelligenceBaseRequest {
    public String iotId;
    public int flowType;
    public String sceneType;

    public FetchDeviceCapabilityListAndTSLRequest() {
        API_PATH = "/iotid/scene/ability/tsl/list";
        API_VERSION = "1.0.0";
    }
}
