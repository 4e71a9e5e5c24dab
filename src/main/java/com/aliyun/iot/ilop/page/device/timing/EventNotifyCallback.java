/*
 * Receives pushed device events for the device opened by LocalTimingApi.init and applies timer
 * changes to the shared singleton. A matching event is parsed and replaces the api's
 * localTimerData. handleLocalTimer then pads, filters and sorts it, and the registered
 * PropertyUpdateListener is told.
 */
package com.aliyun.iot.ilop.page.device.timing;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;
import com.aliyun.alink.linksdk.tools.ALog;

public class EventNotifyCallback implements IPanelEventCallback{

    public final InitPanelCallback initCallback;

    public EventNotifyCallback(InitPanelCallback initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public void onNotify(String deviceId, String topic, Object data) {
        // Events for any other device id are dropped; the id comes from the InitPanelCallback that
        // created this subscriber.
        if (!deviceId.equals(initCallback.iotId)) {
            return;
        }

        if (!"/app/down/thing/properties".equals(topic)) {
            return;
        }

        LocalTimerData localTimerData = LocalTimerData.fromSubEvent(data.toString());

        // Nothing is applied while the api holds no timer data, or when fromSubEvent finds no
        // timer data in the payload.
        if (initCallback.api.localTimerData == null) {
            return;
        }
        if (localTimerData == null) {
            return;
        }
        ALog.d(LocalTimingApi.TAG, String.format("onNotify: %s", JSON.toJSONString(localTimerData)));

        initCallback.api.localTimerData = localTimerData;
        initCallback.api.handleLocalTimer();
        ALog.d(LocalTimingApi.TAG, String.format("handleLocalTimer: %s", JSON.toJSONString(initCallback.api.localTimerData)));

        if (initCallback.api.propertyUpdateListener != null) {
            initCallback.api.propertyUpdateListener.onPropertyUpdate();
        }
    }
}
