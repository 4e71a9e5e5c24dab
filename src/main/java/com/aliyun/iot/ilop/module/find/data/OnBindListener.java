/*
 * Shared by DeviceFindModelImpl and DeviceBindBusiness, so a listener must know which of them it
 * was passed to read onFailed's two arguments.
 */
package com.aliyun.iot.ilop.module.find.data;

/**
 * Outcome of binding a found device. onFailed carries two texts whose meaning each binder states: the nearby
 * page's binder gives (failed step, message), the batch binder gives (message, error code).
 */
public interface OnBindListener {
    void onSuccess(String iotId, String productKey, String deviceName, String pageRouterUrl);

    void onFailed(String first, String second);
}
