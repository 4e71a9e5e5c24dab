/*
 * Adds to PresenterRequest the iotId of the device a request targets; the turn-on and turn-off
 * requests build on it.
 */
package com.aliyun.iot.ilop.page.device.bean.request;

import com.aliyun.iot.ilop.page.device.module.base.PresenterRequest;

/**
 * A request about one device.
 */
public class IotIdPresenterRequest extends PresenterRequest {
    public String iotId;
}
