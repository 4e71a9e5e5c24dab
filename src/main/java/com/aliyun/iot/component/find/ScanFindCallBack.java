/*
 * Callback pair of one cloud filter request: the device list on success, a message string on
 * failure.
 */
package com.aliyun.iot.component.find;

import com.aliyun.iot.data.find.DeviceFindData;

import java.util.List;

/**
 * Answer of one cloud filter request: the found devices the cloud knows as products, or the
 * failure message.
 */
public interface ScanFindCallBack {

    void onScanFilterSuccess(List<DeviceFindData> newDevices);

    void onScanFilterFail(String fail);
}
