/*
 * Sends the finish notice for one device, named by productKey and deviceName in the params,
 * through the shared DeviceLogObtain.send; the handler gets the device's reply.
 */
package com.aliyun.iot.ilop.page.deviceadd.offlinelog.coap;

import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * CoAP request (path /dev/log/finish) that tells the device its log was received whole.
 */
public class DeviceLogGetFinishDiagonsis {
    public static final String PATH = "/dev/log/finish";

    public static void sendCoap(IAlcsCoAPReqHandler handler, String productKey, String deviceName) {
        Map<String, Object> params = new HashMap<>();
        params.put("productKey", productKey);
        params.put("deviceName", deviceName);
        DeviceLogObtain.send(PATH, "device.log.finish", params, handler);
    }
}
