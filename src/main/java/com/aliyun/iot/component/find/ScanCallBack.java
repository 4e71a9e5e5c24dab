/*
 * Listener pair of a loop scan: one call per filtered batch of devices, and one when the scan
 * window ends.
 */
package com.aliyun.iot.component.find;

import com.aliyun.iot.data.find.DeviceFindData;

import java.util.List;

/**
 * Listener of a loop scan: each batch of devices that passed the cloud filter, and the end of the
 * scan window.
 */
public interface ScanCallBack {

    void onScanFilterSuccess(List<DeviceFindData> deviceFindDatas);

    void onDeviceTimeOut();
}
