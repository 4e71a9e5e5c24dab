// Stand-in for the thing-model SDK's device event callback: the device's iotId, the event topic and its JSON data.
package com.aliyun.alink.linksdk.tmp.device.panel.listener;

public interface IPanelEventCallback {
    void onNotify(String iotId, String topic, Object data);
}
