/*
 * Both fields start null, and the constructor fixes the path and version 1.0.0, so callers set
 * only sceneId and catalogId.
 */
package com.aliyun.iot.modules.api.intelligence.request;

/**
 * One scene or automation with its triggers, conditions and actions; catalogId is left out to look in any catalog.
 */
public class GetIntelligenceInfoRequest extends IntelligenceBaseRequest {
    public String sceneId;
    public String catalogId;

    public GetIntelligenceInfoRequest() {
        API_PATH = "/living/scene/info/get";
        API_VERSION = "1.0.0";
    }
}
