/*
 * Base for request beans whose fields become API parameters: getParams serializes the subclass
 * with Gson, parses that JSON into a Map with fastjson, and returns null on failure.
 */
package com.aliyun.iot.link.ota.offline.utils;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.log.ALog;

import java.io.Serializable;
import java.util.Map;

import com.google.gson.Gson;

public class OtaBaseRequest implements Serializable {

    /**
     * Because TAG is transient, Gson skips it, so it never appears in the parameters.
     */
    public final transient String TAG = "OtaBaseRequest";

    public Map<String, Object> getParams() {

        try {
            String param = new Gson().toJson(this);

            return JSON.parseObject(param, Map.class);
        } catch (Exception e) {
            ALog.d(TAG,e.toString());
        }

        return null;
    }
}
