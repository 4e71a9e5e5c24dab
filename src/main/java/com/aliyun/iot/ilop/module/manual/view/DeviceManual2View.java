/*
 * Callbacks of the page behind DeviceManual2Presenter: the product list, and a scanned code's
 * looked-up product or error text.
 */
package com.aliyun.iot.ilop.module.manual.view;

import com.aliyun.iot.data.find.DeviceData;
import com.aliyun.iot.data.find.DistributionData;
import com.aliyun.iot.ilop.module.base.DeviceBaseView;

import java.util.List;

public interface DeviceManual2View extends DeviceBaseView {
    void showProductInfo(List<DeviceData> productList);

    void onScanResultError(String msg);

    void onScanResultSuccess(DistributionData data);
}
