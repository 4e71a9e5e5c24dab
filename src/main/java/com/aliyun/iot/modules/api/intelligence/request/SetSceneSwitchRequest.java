/*
 * enable is primitive, so it always goes out, as false when never set.
 */
package com.aliyun.iot.modules.api.intelligence.request;

/**
 * Switches an automation on or off.
 */
public class SetSceneSwitchRequest extends IntelligenceBaseRequest {
    public String sceneId;
    public boolean enable;

    public SetSceneSwitchRequest() {
        API_PATH = "/living/scene/switch";
        API_VERSION = "1.0.0";
    }
}
