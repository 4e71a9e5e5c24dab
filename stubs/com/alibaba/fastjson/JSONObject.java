// Stand-in for fastjson's JSON object: an ordered Map<String, Object> with typed getters; toString
// gives the JSON text.
package com.alibaba.fastjson;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keys keep insertion order here, whereas fastjson's default JSONObject is an unordered HashMap.
 */
public class JSONObject extends LinkedHashMap<String, Object> implements JSON {

    public JSONObject() {
    }

    public JSONObject(Map<String, Object> map) {
        super(map);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public Integer getInteger(String key) {
        Object value = get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = value.toString().trim();
        return text.isEmpty() ? null : (int) Double.parseDouble(text);
    }

    public int getIntValue(String key) {
        Integer value = getInteger(key);
        return value == null ? 0 : value;
    }

    public boolean getBooleanValue(String key) {
        Object value = get(key);
        // Only Boolean true or the text true give true here, whereas fastjson also counts the
        // number 1 and the texts 1, Y and T as true.
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }

    public Double getDouble(String key) {
        Object value = get(key);
        if (value == null) {
            return null;
        }
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
    }

    @SuppressWarnings("unchecked")
    public JSONObject getJSONObject(String key) {
        Object value = get(key);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<String, Object>) value);
        }
        return (JSONObject) JSON.parse(value instanceof String ? (String) value : JSON.toJSONString(value));
    }

    @SuppressWarnings("unchecked")
    public JSONArray getJSONArray(String key) {
        Object value = get(key);
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof List) {
            return new JSONArray((List<Object>) value);
        }
        return (JSONArray) JSON.parse(value instanceof String ? (String) value : JSON.toJSONString(value));
    }

    @Override
    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
