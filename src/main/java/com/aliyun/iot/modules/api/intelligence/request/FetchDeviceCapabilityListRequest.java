/*
 * Sends iotId and flowType only. An unset flowType goes out as 0, the trigger and condition case.
 */
package com.aliyun.iot.modules.api.intelligence.request;

/**
 * The abilities of a device usable as a trigger, condition (flowType 0/1) or action (flowType 2).
 */
public class FetchDeviceCapabilityListRequest extends IntelligenceBaseRequest {
    public String iotId;
    public int flowType;

    public FetchDeviceCapabilityListRequest() {
        API_PATH = "/iotid/scene/ability/list";
        API_VERSION = "1.0.2";
    }
}
