/*
 * Callbacks of the category product-list page, driven by DeviceListPresenterImpl: set-up steps,
 * the product list or its failure, and a scanned code's result.
 */
package com.aliyun.iot.ilop.module.device.view;

import com.aliyun.iot.data.find.DeviceData;
import com.aliyun.iot.data.find.DistributionData;
import com.aliyun.iot.ilop.module.base.DeviceBaseView;

import java.util.List;

/** The product list of a category. */
public interface IDeviceListView extends DeviceBaseView {
    void initView();

    void initAdapter();

    void initData();

    void onSuccess(List<DeviceData> deviceDatas);

    void onFailed(String msg);

    /**
     * Receives the looked-up product with the scanned device name already set.
     */
    void onScan(DistributionData data);

    void onScanFail(String msg);

    void onBindSuccess(String iotId, String productKey, String iotTitle, String netType, String route);

    void onBindFailed(String action, String msg);

    void isDistribution(boolean isDistribution);
}
