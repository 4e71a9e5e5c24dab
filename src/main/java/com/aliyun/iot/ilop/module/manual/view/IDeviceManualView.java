/*
 * Callbacks of the manual-add page: set-up steps, a scanned code's result, the root categories for
 * the left column, and a category's children, under its name, for the right grid.
 */
package com.aliyun.iot.ilop.module.manual.view;

import com.aliyun.iot.data.find.DistributionData;
import com.aliyun.iot.ilop.module.base.DeviceBaseView;
import com.aliyun.iot.ilop.module.manual.data.ManualRightData;
import com.aliyun.iot.ilop.module.manual.data.ManualRootData;

import java.util.List;

public interface IDeviceManualView extends DeviceBaseView {
    void initView();

    void initAdapter();

    void initData();

    void onScan(DistributionData data);

    void onScanFail(String msg);

    void rootDeviceSuccess(List<ManualRootData> manualRootDatas);

    void rootDeviceFail(String errorMsg);

    void rightDeviceSuccess(String categoryName, List<ManualRightData> manualRightDatas);

    void rightDeviceFail(String errorMsg);
}
