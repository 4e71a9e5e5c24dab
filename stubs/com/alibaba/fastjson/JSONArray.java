// Stand-in for fastjson's JSON array: a List<Object>; toString gives the JSON text.
package com.alibaba.fastjson;

import java.util.ArrayList;
import java.util.List;

public class JSONArray extends ArrayList<Object> implements JSON {

    public JSONArray() {
    }

    /**
     * Copies the list; fastjson's JSONArray wraps the given list, so changes show in both.
     */
    public JSONArray(List<Object> list) {
        super(list);
    }

    @SuppressWarnings("unchecked")
    public JSONObject getJSONObject(int index) {
        Object value = get(index);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof java.util.Map) {
            return new JSONObject((java.util.Map<String, Object>) value);
        }
        return (JSONObject) JSON.parse(value instanceof String ? (String) value : JSON.toJSONString(value));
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
