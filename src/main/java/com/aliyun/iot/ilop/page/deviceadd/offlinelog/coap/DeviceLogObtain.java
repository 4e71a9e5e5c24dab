/*
 * Builds the JSON envelope {id, version, method, params} shared by the three log CoAP calls and
 * posts it to the address AlcsCoAPHelper gives. sendCoap fills the params of the obtain call, and
 * the other request classes reuse send with their own path and method.
 */
package com.aliyun.iot.ilop.page.deviceadd.offlinelog.coap;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAP;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPConstant;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.link.ota.offline.utils.AlcsCoAPHelper;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * CoAP request (path /dev/log/obtain) that asks the device to upload its log to the phone's log server. sign is the
 * key the device signs each fragment with (signMethod 0: HmacSHA1), utdid names the phone. The device answers
 * {code, data:{logName, logSize, fragmentCount}} and then posts the fragments.
 */
public class DeviceLogObtain {
    public static final String PATH = "/dev/log/obtain";

    public static void sendCoap(String productKey, String deviceName, String sign, String utdid, int signMethod, IAlcsCoAPReqHandler handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("productKey", productKey);
        params.put("deviceName", deviceName);
        params.put("sign", sign);
        params.put("utdid", utdid);
        params.put("signMethod", signMethod);
        send(PATH, "device.log.obtain", params, handler);
    }

    /** Sends a request to the devices on the LAN (or the address set for the offline update) as AlcsCoAPHelper does. */
    static void send(String path, String method, Map<String, Object> params, IAlcsCoAPReqHandler handler) {
        // A new AlcsCoAP and context for every request; the context takes the path as its address,
        // the helper's send port and a wait time of 1000.
        AlcsCoAP alcsCoAP = new AlcsCoAP();
        AlcsCoAPContext context = new AlcsCoAPContext();
        context.setAddress(path);
        context.setPort(AlcsCoAPHelper.SENDPORT);
        context.setWaitTime(1000);
        long contextId = alcsCoAP.createCoAPContext(context, null);
        // A confirmable POST, so the CoAP exchange expects the receiver to acknowledge it.
        AlcsCoAPRequest request = new AlcsCoAPRequest(AlcsCoAPConstant.Code.POST, AlcsCoAPConstant.Type.CON);
        try {
            // If the address can't be resolved the error is only logged, and sendRequest is still
            // called with the URI set below.
            request.setDestination(InetAddress.getByName(AlcsCoAPHelper.coapAddress()));
            request.setDestinationPort(AlcsCoAPHelper.SENDPORT);
        } catch (Exception e) {
            ILog.e("DeviceDiagnose", "coap address: " + e.getMessage());
        }
        request.setURI(AlcsCoAPHelper.coapAddress() + path);
        // id and version are the helper's constants, method names the call, and params carries the
        // call-specific map; fastjson serializes the whole body.
        Map<String, Object> body = new HashMap<>();
        body.put("id", AlcsCoAPHelper.ID);
        body.put("version", AlcsCoAPHelper.VERSION);
        body.put("method", method);
        body.put("params", params);
        request.setPayload(JSON.toJSONString(body));
        request.setScheme("coap");
        ILog.d("DeviceDiagnose", "coap " + path + " " + request.getPayloadString());
        alcsCoAP.sendRequest(contextId, request, handler);
    }
}
