/*
 * Plain data holder for one scene, with public fields and no logic. Triggers, conditions,
 * caConditions and actions stay raw fastjson JSON, and nothing here checks or builds their inner
 * shape.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import unnamed.EmptySerializable;

/**
 * A scene or automation as created, read and updated: its look, trigger,
 * conditions and actions.
 */
public class IntelligenceInfo extends EmptySerializable {
    public boolean enable;
    public String name;
    public String icon;
    public String iconColor;
    public String catalogId;
    public String sceneId;
    public String description;
    public String mode;
    public String sceneType;
    public JSONObject triggers;
    public JSONObject conditions;
    public JSONArray caConditions;
    public JSONArray actions;
    public boolean reBind;
}
