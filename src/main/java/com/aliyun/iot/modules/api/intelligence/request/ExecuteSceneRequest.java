/*
 * Sends only sceneId to the fire path at version 1.0.2.
 */
package com.aliyun.iot.modules.api.intelligence.request;

/**
 * Runs a scene now.
 */
public class ExecuteSceneRequest extends IntelligenceBaseRequest {
    public String sceneId;

    public ExecuteSceneRequest() {
        API_PATH = "/scene/fire";
        API_VERSION = "1.0.2";
    }
}
