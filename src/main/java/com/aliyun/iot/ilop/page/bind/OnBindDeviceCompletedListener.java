/*
 * DeviceBindBusiness calls doBindDevice first, then calls onSuccess or onFailed unless the bind
 * was cancelled; the exception it passes to onFailed is always null.
 */
package com.aliyun.iot.ilop.page.bind;

/**
 * Result of binding a provisioned device; doBindDevice() tells that the bind request is on its way.
 */
public interface OnBindDeviceCompletedListener {
    void onSuccess(String iotId, String deviceName, String pageRouterUrl);

    void onFailed(Exception e, String errorCode, String localizedMsg);

    void doBindDevice();
}
