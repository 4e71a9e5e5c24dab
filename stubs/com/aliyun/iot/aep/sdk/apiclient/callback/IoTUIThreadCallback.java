// Stand-in for the SDK API client's main-thread callback: hands the answer to the wrapped callback on the main thread.
package com.aliyun.iot.aep.sdk.apiclient.callback;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

public class IoTUIThreadCallback implements IoTCallback {
    private final IoTCallback callback;

    public IoTUIThreadCallback(IoTCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(final IoTRequest request, final Exception e) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(request, e));
    }

    @Override
    public void onResponse(final IoTRequest request, final IoTResponse response) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(request, response));
    }
}
