/*
 * Like the turn-off request, it carries only the inherited iotId, and its constructor fixes
 * responseClass so every instance expects a PresenterResponse.
 */
package com.aliyun.iot.ilop.page.device.bean.request;

import com.aliyun.iot.ilop.page.device.module.base.PresenterResponse;

/**
 * Switch one device on; the device's answer is read as a PresenterResponse.
 */
public class TurnOnDeviceRequest extends IotIdPresenterRequest {
    public TurnOnDeviceRequest() {
        responseClass = PresenterResponse.class;
    }
}
