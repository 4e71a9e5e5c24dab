/*
 * Lets DeviceFindModelImpl hand a scan's found devices, or its timeout, to its caller.
 */
package com.aliyun.iot.ilop.module.find.data;

import com.aliyun.iot.data.find.DeviceFindData;

import java.util.List;

/** Devices found by a scan (named through the cloud), or the scan's timeout. */
public interface DeviceFindCallBack {
    void onSuccess(List<DeviceFindData> list);

    void onFail();
}
