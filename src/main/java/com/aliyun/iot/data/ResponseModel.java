/*
 * Wraps a result as a code and payload: succeed sets code 200 and stores data as a fastjson JSON
 * string, and toString serializes the whole object.
 */
package com.aliyun.iot.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Map;

public class ResponseModel implements Serializable {

    public  int    code;/*返回码, 200:成功, 其它:失败*/
    public  Object data;/*内容体*/
    public  String id;
    public  Map<String, Object> requestParams;
    public  String message;
    public  byte[] rawData;
    public  String localizedMsg;

    public static ResponseModel succeed(Object data) {
        ResponseModel responseModel = new ResponseModel();
        responseModel.code = 200;
        try {
            responseModel.data = JSON.toJSONString(data);
        } catch (Exception e) {
            // A serialization failure leaves data as an empty JSON object's text instead of
            // throwing.
            responseModel.data = new JSONObject().toJSONString();
        }
        return responseModel;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
