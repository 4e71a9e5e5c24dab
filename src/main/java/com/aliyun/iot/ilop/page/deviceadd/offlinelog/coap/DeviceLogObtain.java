package com.aliyun.iot.ilop.page.deviceadd.offlinelog.coap;

import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;
import com.aliyun.iot.ilop.ILog;

/**
 * CoAP request that asks the device for its log (path /dev/log/obtain). No local CoAP channel to devices is in this build yet, so the handler hears that no
 * device answered (code -1).
 */
public class DeviceLogObtain {
    public static void sendCoap(String productKey, String deviceName, String sign, String utdid, int signMethod, IAlcsCoAPReqHandler handler) {
        ILog.d("DeviceDiagnose", "DeviceLogObtain: no local CoAP channel");
        handler.onReqComplete(null, -1, null);
    }
}
