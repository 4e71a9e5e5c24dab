/*
 * Sends the diagnose-finish method with an empty params map, so no device is named; the handler
 * only receives the reply.
 */
package com.aliyun.iot.ilop.page.deviceadd.offlinelog.coap;

import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;

import java.util.HashMap;

/**
 * CoAP request (path /dev/diagnose/finish) that tells the devices the diagnosis is over: a device still sending its
 * log stops.
 */
public class FinishDeviceDiagonsis {
    public static final String PATH = "/dev/diagnose/finish";

    public static void sendCoap(IAlcsCoAPReqHandler handler) {
        DeviceLogObtain.send(PATH, "device.diagnose.finish", new HashMap<String, Object>(), handler);
    }
}
