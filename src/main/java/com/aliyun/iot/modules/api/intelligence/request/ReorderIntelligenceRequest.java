/*
 * targetOrder is a primitive int, so an unset target is sent as 0. homeId and groupId pick the
 * list the scene moves in.
 */
package com.aliyun.iot.modules.api.intelligence.request;

/**
 * Moves a scene (group "0") or automation (group "1") of a home to another place in its list.
 */
public class ReorderIntelligenceRequest extends IntelligenceBaseRequest {
    public String groupId;
    public String homeId;
    public String sceneId;
    public int targetOrder;

    public ReorderIntelligenceRequest() {
        API_PATH = "/scene/list/reorder";
        API_VERSION = "1.0.6";
    }
}
