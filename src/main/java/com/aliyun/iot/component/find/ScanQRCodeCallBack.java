/*
 * Callback pair of a product lookup: its DistributionData on success, a reason string on failure.
 */
package com.aliyun.iot.component.find;

import com.aliyun.iot.data.find.DistributionData;

/**
 * Result of looking up the product of a scanned code (or of a picked product) in the cloud.
 */
public interface ScanQRCodeCallBack {
    void onScanQRCodeFilterSuccess(DistributionData data);

    void onScanQRCodeFilterFail(String errorReason);
}
