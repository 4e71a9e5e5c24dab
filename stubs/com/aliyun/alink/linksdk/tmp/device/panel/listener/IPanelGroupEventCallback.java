// Stand-in for the thing-model SDK's group event callback: a member device's iotId, the event topic and its JSON data.
package com.aliyun.alink.linksdk.tmp.device.panel.listener;

public interface IPanelGroupEventCallback {
    void onNotify(String iotId, String topic, Object data);
}
