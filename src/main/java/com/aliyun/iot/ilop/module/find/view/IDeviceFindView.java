/*
 * Callbacks the found-device pages receive: set-up steps, a scanned product or its failure, found
 * devices, the scan's timeout, and the bind outcome.
 */
package com.aliyun.iot.ilop.module.find.view;

import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.data.find.DistributionData;
import com.aliyun.iot.ilop.module.base.DeviceBaseView;

import java.util.List;

/** The pages that list found devices (nearby page, product search page). */
public interface IDeviceFindView extends DeviceBaseView {
    void initView();

    void initAdapter();

    void initData();

    void onScan(DistributionData data);

    void onScanFail(String msg);

    void onDeviceFindSuccess(List<DeviceFindData> list);

    void onDeviceSearchTimeOut();

    void onBindSuccess(String iotId, String productKey, String title, String pageUrl);

    void onBindFailed(String step, String errorMsg);
}
