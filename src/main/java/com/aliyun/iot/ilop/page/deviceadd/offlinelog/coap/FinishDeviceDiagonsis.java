package com.aliyun.iot.ilop.page.deviceadd.offlinelog.coap;

import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;
import com.aliyun.iot.ilop.ILog;

/**
 * CoAP request that tells the device the diagnosis is over. No local CoAP channel to devices is in this build yet, so the handler hears that no
 * device answered (code -1).
 */
public class FinishDeviceDiagonsis {
    public static void sendCoap(IAlcsCoAPReqHandler handler) {
        ILog.d("DeviceDiagnose", "FinishDeviceDiagonsis: no local CoAP channel");
        handler.onReqComplete(null, -1, null);
    }
}
