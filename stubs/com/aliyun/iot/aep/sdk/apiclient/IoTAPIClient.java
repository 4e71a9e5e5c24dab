// Stand-in for the SDK API client: sends each request to the in-process cloud (cloud.Cloud) on a background thread
// and calls back on that thread, as the real client does.
package com.aliyun.iot.aep.sdk.apiclient;

import android.util.Log;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import cloud.Cloud;

public class IoTAPIClient {
    public static final String TAG = "IoTAPIClient";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "iot-api-client");
        thread.setDaemon(true);
        return thread;
    });

    IoTAPIClient() {
    }

    public void send(final IoTRequest request, final IoTCallback callback) {
        EXECUTOR.execute(() -> {
            IoTResponse response;
            try {
                response = Cloud.call(request.getPath(), request.getApiVersion(), request.getAuthType(),
                        request.getParams());
            } catch (Exception e) {
                Log.e(TAG, "request failed: " + request.getPath(), e);
                if (callback != null) {
                    callback.onFailure(request, e);
                }
                return;
            }
            Log.d(TAG, request.getPath() + " -> " + response.getCode());
            if (callback != null) {
                callback.onResponse(request, response);
            }
        });
    }

    /** Test hook: waits until every request sent so far has been answered. */
    public static void awaitIdleForTests() throws Exception {
        EXECUTOR.submit(() -> { }).get(10, TimeUnit.SECONDS);
    }
}
