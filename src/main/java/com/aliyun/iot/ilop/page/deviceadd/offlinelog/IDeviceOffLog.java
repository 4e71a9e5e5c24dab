/*
 * startLogServer returns the running DeviceLogServer, and DeviceDiagnose treats null as a failed
 * start. getDeviceLog and finishDeviceDiagonsis report the device's CoAP reply to the handler
 * passed in.
 */
package com.aliyun.iot.ilop.page.deviceadd.offlinelog;

import android.app.Activity;

import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;
import com.aliyun.iot.ilop.page.deviceadd.offlinelog.bean.LogBean;

import java.lang.ref.WeakReference;

/**
 * Collecting a device's offline log: the phone's log server, the CoAP requests to the device, feedback.
 */
public interface IDeviceOffLog {
    void setBindSuccess(boolean bindSuccess);

    DeviceLogServer startLogServer();

    void closeLogServer();

    LogBean getLogBean();

    void setLogBean(LogBean logBean);

    /**
     * sign is the per-log key and signMethod the signing scheme, sent to the device as
     * DeviceLogObtain sends them.
     */
    void getDeviceLog(String productKey, String deviceName, String sign, String utdid, int signMethod, IAlcsCoAPReqHandler handler);

    void finishDeviceDiagonsis(IAlcsCoAPReqHandler handler);

    void openFaceBack(String pk, String dn, String iotId, WeakReference<Activity> weakReference);

    void clearDeviceLogInfo();

    void saveDeviceLogInfo(String productKey, String deviceName);

    void setOnFinishLogListener(OnFinishLogListener listener);

    OnFinishLogListener getOnFinishLogListener();
}
