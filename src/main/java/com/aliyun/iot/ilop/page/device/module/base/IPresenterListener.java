/*
 * Success or failure callback for a PresenterRequest; failures carry an AError.
 */
package com.aliyun.iot.ilop.page.device.module.base;

import com.aliyun.alink.linksdk.tools.AError;

/**
 * Told how a PresenterRequest went.
 */
public interface IPresenterListener {
    void onSuccess(PresenterRequest request, PresenterResponse response);

    void onFail(PresenterRequest request, AError error);
}
