/*
 * Answer of a product-list request: the products, or a failure message.
 */
package com.aliyun.iot.ilop.module.device.data;

import com.aliyun.iot.data.find.DeviceData;

import java.util.List;

public interface DeviceDataCallBack {
    void onSuccess(List<DeviceData> list);

    void onFailed(String msg);
}
