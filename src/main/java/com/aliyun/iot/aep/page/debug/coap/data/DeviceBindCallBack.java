/*
 * Listener for the bound-device query, answering with DeviceBindData rows or an int code with
 * text.
 */
package com.aliyun.iot.aep.page.debug.coap.data;

import java.util.List;

/**
 * Result of the bound-device query: the devices, or the error code and message.
 */
public interface DeviceBindCallBack {
    void onSuccess(List<DeviceBindData> data);

    void onFail(int code, String errorMsg);
}
