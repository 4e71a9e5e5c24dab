package com.aliyun.iot.ilop.page.deviceadd.offlinelog.coap;

import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;
import com.aliyun.iot.ilop.ILog;

/**
 * CoAP request that tells the device its log was received. No local CoAP channel to devices is in this build yet, so the handler hears that no
 * device answered (code -1).
 */
public class DeviceLogGetFinishDiagonsis {
    public static void sendCoap(IAlcsCoAPReqHandler handler, String productKey, String deviceName) {
        ILog.d("DeviceDiagnose", "DeviceLogGetFinishDiagonsis: no local CoAP channel");
        handler.onReqComplete(null, -1, null);
    }
}
