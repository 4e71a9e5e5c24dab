/*
 * Carries the whole scene like the create request, but keyed by sceneId instead of homeId, with
 * reBind added. The primitive enable and reBind are sent as false when unset.
 */
package com.aliyun.iot.modules.api.intelligence.request;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Saves a scene or automation with all its parts.
 */
public class UpdateIntelligenceRequest extends IntelligenceBaseRequest {
    public String sceneId;
    public boolean enable;
    public String name;
    public String icon;
    public String iconColor;
    public String catalogId;
    public String description;
    public JSONObject triggers;
    public JSONObject conditions;
    public JSONArray caConditions;
    public String mode;
    public String sceneType;
    public JSONArray actions;
    /**
     * reBind has no counterpart in the create request.
     */
    public boolean reBind;

    public UpdateIntelligenceRequest() {
        API_PATH = "/living/scene/update";
        API_VERSION = "1.0.0";
    }
}
