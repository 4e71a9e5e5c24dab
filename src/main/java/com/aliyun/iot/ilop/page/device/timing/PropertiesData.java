/*
 * fastjson parses the thing-model answer, and fromTsl walks data.properties to the first property
 * named LocalTimer. From it, it reads the array size and the members of its struct item. The loop
 * sets flags for Targets and TimezoneOffset, skips Timer, Enable and IsValid, and keeps every
 * other member as a Property.
 */
package com.aliyun.iot.ilop.page.device.timing;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the device's thing model says of its "LocalTimer" property: how many timer slots it has (size), whether a
 * timer names its targets and its time zone, and the properties a timer can set (the struct members besides Timer,
 * Enable, IsValid, Targets and TimezoneOffset).
 */
public class PropertiesData {
    /**
     * This is read with getIntValue, so a model with no size key gives 0.
     */
    public int size;
    public boolean hasTarget;
    public boolean hasTimezone;
    public List<Property> list = new ArrayList<>();

    /** One settable property; specs maps a bool/enum value to its label, or holds min/max/unit of a number. */
    public static class Property {
        public String identifier;
        public String name;
        public String type;
        /**
         * Keys and values are copied as strings through String.valueOf, so a bool spec
         * {"0":"Off","1":"On"} gives the entries "0"->"Off" and "1"->"On".
         */
        public Map<String, String> specs = new HashMap<>();
    }

    /** Reads the answer {"code":200,"data":{"properties":[..]}} of the thing model; null when it has no LocalTimer. */
    public static PropertiesData fromTsl(String tsl) {
        JSONObject answer = JSON.parseObject(tsl);
        // A missing code reads as 0 through getIntValue, so it fails the 200 check too.
        if (answer == null || 200 != answer.getIntValue("code") || answer.getJSONObject("data") == null) {
            return null;
        }
        JSONArray properties = answer.getJSONObject("data").getJSONArray("properties");
        // Only the first LocalTimer property counts, because the loop returns from inside it; a
        // missing properties array ends the loop at once.
        for (int i = 0; properties != null && i < properties.size(); i++) {
            JSONObject property = (JSONObject) properties.get(i);
            if (!"LocalTimer".equals(property.getString("identifier"))) {
                continue;
            }
            JSONObject specs = property.getJSONObject("dataType").getJSONObject("specs");
            PropertiesData data = new PropertiesData();
            data.size = specs.getIntValue("size");
            JSONArray members = specs.getJSONObject("item").getJSONArray("specs");
            for (int m = 0; m < members.size(); m++) {
                JSONObject member = (JSONObject) members.get(m);
                String identifier = member.getString("identifier");
                if ("Targets".equals(identifier)) {
                    data.hasTarget = true;
                } else if ("TimezoneOffset".equals(identifier)) {
                    data.hasTimezone = true;
                } else if (!"Timer".equals(identifier) && !"Enable".equals(identifier) && !"IsValid".equals(identifier)) {
                    Property p = new Property();
                    p.identifier = identifier;
                    p.name = member.getString("name");
                    p.type = member.getJSONObject("dataType").getString("type");
                    Object memberSpecs = member.getJSONObject("dataType").get("specs");
                    // fastjson's JSONObject is a Map, so object specs are flattened. A JSONArray
                    // is a List, not a Map, and leaves specs empty.
                    if (memberSpecs instanceof Map) {
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) memberSpecs).entrySet()) {
                            p.specs.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                        }
                    }
                    data.list.add(p);
                }
            }
            return data;
        }
        return null;
    }
}
