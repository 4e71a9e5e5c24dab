/*
 * Callback pair of a bind run: success carries a BindResult, failure a BindErrorCode.
 */
package com.aliyun.iot.component.bind;

/**
 * Outcome of one BindDeviceBusines run. Results that pass through its handler arrive on the main
 * thread; an unsupported net type is reported at once on the caller's thread.
 */
public interface BindDeviceCallBack {

    void bindSuccess(BindResult bindResult);

    void bindFailure(BindErrorCode bindErrorCode);
}
