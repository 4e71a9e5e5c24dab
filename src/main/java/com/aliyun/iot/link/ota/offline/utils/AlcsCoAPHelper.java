/*
 * Prepares what is needed to broadcast a local OTA start command over CoAP and to receive the
 * device's finish report. createAlcsCoAPInfo builds three things: a CoAP context bound to a finish
 * resource, a non-confirmable GET request whose target comes from coapAddress, and a JSON payload
 * that wraps the caller's parameters. It then registers the resource and returns all of them in
 * one list. The caller sends the request and later gets finish notifications through the resource
 * handler.
 */
package com.aliyun.iot.link.ota.offline.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAP;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPConstant;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPResHandler;
import com.aliyun.alink.linksdk.alcs.coap.resources.AlcsCoAPResource;
import com.aliyun.iot.aep.sdk.framework.config.AConfigure;
import com.aliyun.iot.aep.sdk.log.ALog;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlcsCoAPHelper {
    public static final String TAG = "AlcsCoAPHelper";
    /**
     * coap的发送端口
     */
    public static final int SENDPORT = 5683;
    /**
     * 权限
     */
    public static final int PERMISSION = 3;
    /**
     * 等待响应时间
     */
    public static final int WAITTIME = 60000;
    /**
     * 广播地址
     */
    public static final String COAPURL = "255.255.255.255";
    /** Setting (AConfigure) that points the start broadcast at another address, e.g. loopback in tests. */
    public static final String KEY_COAP_ADDRESS = "ota_coap_address";
    /**
     * 组播发送地址
     */
    public static final String SENDADDRESS = "/sys/ota/local/start";
    /**
     * 组播响应的地址
     */
    public static final String FINISHADDRESS = "/sys/ota/local/finish";
    /**
     * 组播命令参数
     */
    public static final String METHON = "ota.local.start";

    public static final String ID = "57236";

    public static final String VERSION = "1.0";

    /**
     * 获取alcs和coap
     */
    /** The address the start request goes to: the setting, else the LAN broadcast. */
    public static String coapAddress() {
        String address = AConfigure.getInstance().getSpConfig(KEY_COAP_ADDRESS);
        return TextUtils.isEmpty(address) ? COAPURL : address;
    }

    /**
     * Returns a three-element list in fixed order: index 0 is the AlcsCoAP, index 1 the
     * AlcsCoAPRequest and index 2 the context handle as a boxed Long, so callers must read it by
     * position.
     */
    public static List<Object> createAlcsCoAPInfo(String iid, String reqBId, String reqSid, final Map<String, Object> ds, IAlcsCoAPResHandler alcsResHandler, IAlcsCoAPReqHandler alcsReqHandler) {
        // 构建AlcsCoAP适配层对象
        AlcsCoAP alcsCoAP = new AlcsCoAP();
        // 构建CoAP通信所需的上下文对象，用于描述CoAP通信的请求地址等
        AlcsCoAPContext alcsCoAPContext = new AlcsCoAPContext();
        alcsCoAPContext.setAddress(SENDADDRESS);
        alcsCoAPContext.setPort(SENDPORT);
        alcsCoAPContext.setWaitTime(1000);
        AlcsCoAPResource alcsCoAPResource = new AlcsCoAPResource("ota_finish", true);
        alcsCoAPResource.setPath(FINISHADDRESS);
        alcsCoAPResource.setPermission(PERMISSION);
        alcsCoAPResource.setHandler(alcsResHandler);

        // The handle returned here identifies the context in the later registerAllResource call
        // and is also returned to the caller at index 2.
        long alcsConext = alcsCoAP.createCoAPContext(alcsCoAPContext, alcsCoAPResource);
        // 构建CoAP通信所需的请求对象，用于描述CoAP通信的请求参数
        AlcsCoAPRequest request = new AlcsCoAPRequest(AlcsCoAPConstant.Code.GET, AlcsCoAPConstant.Type.NON);
        // If the address cannot be resolved, the exception is only printed and the request keeps
        // no destination, but the URI below is still set.
        try {
            request.setDestination(InetAddress.getByName(coapAddress()));
            request.setDestinationPort(SENDPORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ALog.i(TAG, "url:" + coapAddress());
        request.setURI(coapAddress() + SENDADDRESS);
        ALog.i(TAG, JSON.toJSONString(ds));
        // Payload shape: {"params": ds, "id": "57236", "version": "1.0", "method":
        // "ota.local.start"}; ds is embedded under params as it is.
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("params", ds);
        requestBody.put("id", ID);
        requestBody.put("version", VERSION);
        requestBody.put("method", METHON);

        request.setPayload(JSON.toJSONString(requestBody));
        request.setScheme("coap");

        ALog.i(TAG, JSON.toJSONString(requestBody));

        // Registration happens only after the request is fully built; reqBId and reqSid are passed
        // through unchanged.
        alcsCoAP.registerAllResource(alcsConext, alcsCoAPResource, reqBId, reqSid);


        List<Object> list = new ArrayList<>();
        list.add(alcsCoAP);
        list.add(request);
        list.add(alcsConext);

        return list;
    }

}
