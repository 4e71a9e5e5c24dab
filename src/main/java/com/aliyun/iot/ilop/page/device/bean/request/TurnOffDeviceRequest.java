/*
 * Carries only the inherited iotId; the constructor fixes responseClass, so the caller never has
 * to set the reply type.
 */
package com.aliyun.iot.ilop.page.device.bean.request;

import com.aliyun.iot.ilop.page.device.module.base.PresenterResponse;

/**
 * Switch one device off; the device's answer is read as a PresenterResponse.
 */
public class TurnOffDeviceRequest extends IotIdPresenterRequest {
    public TurnOffDeviceRequest() {
        responseClass = PresenterResponse.class;
    }
}
