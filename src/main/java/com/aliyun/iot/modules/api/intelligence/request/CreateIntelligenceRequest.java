/*
 * Every field is sent as set. triggers and conditions go as JSON objects, while caConditions and
 * actions go as JSON arrays.
 */
package com.aliyun.iot.modules.api.intelligence.request;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Creates a scene (catalog "0") or an automation (catalog "1") in a home; the answer's data is the new scene's id.
 */
public class CreateIntelligenceRequest extends IntelligenceBaseRequest {
    /**
     * enable is primitive, so it always goes out, as false when never set.
     */
    public boolean enable;
    public String name;
    public String icon;
    public String iconColor;
    public String catalogId;
    public String homeId;
    public String description;
    public JSONObject triggers;
    public JSONObject conditions;
    public JSONArray caConditions;
    public String mode;
    public String sceneType;
    public JSONArray actions;

    public CreateIntelligenceRequest() {
        API_PATH = "/living/scene/create";
        API_VERSION = "1.0.0";
    }
}
