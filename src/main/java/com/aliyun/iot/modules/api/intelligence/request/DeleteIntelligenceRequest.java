/*
 * Sends only sceneId. The constructor fixes the path and version 1.0.0.
 */
package com.aliyun.iot.modules.api.intelligence.request;

/**
 * Deletes a scene or automation.
 */
public class DeleteIntelligenceRequest extends IntelligenceBaseRequest {
    public String sceneId;

    public DeleteIntelligenceRequest() {
        API_PATH = "/living/scene/delete";
        API_VERSION = "1.0.0";
    }
}
