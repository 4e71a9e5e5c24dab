// Stand-in for the SDK API client: sends each request to the in-process cloud (cloud.Cloud) on a background thread
// and calls back on that thread, as the real client does; the trackers registered with IoTAPIClientImpl see each call.
package com.aliyun.iot.aep.sdk.apiclient;

import android.util.Log;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestWrapper;
import com.aliyun.iot.aep.sdk.apiclient.tracker.Tracker;

import java.util.List;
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
            List<Tracker> trackers = IoTAPIClientImpl.getInstance().trackers();
            IoTRequestWrapper raw = new IoTRequestWrapper(request);
            for (Tracker tracker : trackers) {
                tracker.onSend(request);
                tracker.onRealSend(raw);
            }
            IoTResponse response;
            try {
                IoTResponse answer = Cloud.call(request.getPath(), request.getApiVersion(), request.getAuthType(),
                        request.getParams());
                response = new IoTResponse(raw.payload.getId(), answer.getCode(), answer.getMessage(),
                        answer.getData());
            } catch (Exception e) {
                Log.e(TAG, "request failed: " + request.getPath(), e);
                for (Tracker tracker : trackers) {
                    tracker.onRawFailure(raw, e);
                    tracker.onFailure(request, e);
                }
                if (callback != null) {
                    callback.onFailure(request, e);
                }
                return;
            }
            Log.d(TAG, request.getPath() + " -> " + response.getCode());
            for (Tracker tracker : trackers) {
                tracker.onRawResponse(raw, response);
                tracker.onResponse(request, response);
            }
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
