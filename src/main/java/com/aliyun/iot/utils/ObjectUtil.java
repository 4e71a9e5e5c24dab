/*
 * Converts any object to a Map by serialising it to JSON with Gson and parsing that JSON back with
 * fastjson; any exception is logged and null is returned.
 */
package com.aliyun.iot.utils;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.ilop.ILog;
import com.google.gson.Gson;

import java.util.Map;

public class ObjectUtil {

    public static final String TAG = "ObjectUtil";

    public static Map<String, Object> objectToMap(Object model) {
        try {
            String json = new Gson().toJson(model);
            //Json转Map
            return JSON.parseObject(json, Map.class);
        } catch (Exception e) {
            ILog.d(TAG, e.toString());
        }

        return null;
    }
}
