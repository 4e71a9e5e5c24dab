/*
 * Returning the answer itself from parse skips JSON reading and the reflective type lookup. The
 * code-200 check and the UI-thread hand-off of IoTCallbackAdapter still apply.
 */
package com.aliyun.iot.ilop.page.scene.network;

import android.content.Context;

import com.aliyun.iot.data.ResponseModel;

/**
 * Scene request callback that hands the whole answer to onResponse on the UI thread.
 */
public abstract class IotCallbackMainThread extends IoTCallbackAdapter<ResponseModel> {

    public IotCallbackMainThread(Context context) {
        super(context);
    }

    @Override
    public ResponseModel parse(ResponseModel response) {
        return response;
    }
}
