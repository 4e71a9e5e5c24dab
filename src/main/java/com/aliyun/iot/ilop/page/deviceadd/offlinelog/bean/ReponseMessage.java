/*
 * Holds one reply of the log server; toJson builds a new JSON object on each call, so setter
 * changes show in the next call.
 */
package com.aliyun.iot.ilop.page.deviceadd.offlinelog.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * The log server's answer: code and message as JSON.
 */
public class ReponseMessage {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("message", message);
        return json.toJSONString();
    }
}
