/*
 * Both calls answer through the given IoTCallback; the device query is paged by pageNo and
 * pageSize.
 */
package com.aliyun.alink.linksdk.rhythm.model;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;

/**
 * Cloud calls of the group rhythm.
 */
public interface IRhythmModelModel {
    void controlgroupLocalcontrolinfoGet(String controlGroupId, IoTCallback callback);

    void localgroupDeviceQuery(String localGroupId, int pageNo, int pageSize, IoTCallback callback);
}
