/*
 * Callback pair of a scene data call; a success still needs its ResponseModel's code checked.
 */
package com.aliyun.iot.data.callback;

import com.aliyun.iot.data.ResponseModel;

/**
 * Answer of a scene data call: the cloud's reply (its code travels inside) or the failure.
 */
public interface IIntelligenceCallback {
    void onSuccess(ResponseModel response);

    void onFail(Exception e);
}
