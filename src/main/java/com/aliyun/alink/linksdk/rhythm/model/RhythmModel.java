/*
 * Shared object that builds HTTPS requests with iotAuth for two group-related API paths and sends
 * them, passing the caller's IoTCallback straight to the API client. Each public query turns its
 * arguments into a parameter map and hands it to send.
 */
package com.aliyun.alink.linksdk.rhythm.model;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.util.HashMap;
import java.util.Map;

public class RhythmModel implements IRhythmModelModel {

    public static RhythmModel rhythmModel;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static RhythmModel getInstance() {
        if (rhythmModel == null) {
            rhythmModel = new RhythmModel();
        }
        return rhythmModel;
    }

    @Override
    public void controlgroupLocalcontrolinfoGet(String controlGroupId, IoTCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("controlGroupId", controlGroupId);
        send("/living/home/controlgroup/localcontrolinfo/get", "1.0.0", params, callback);
    }

    @Override
    public void localgroupDeviceQuery(String localGroupId, int pageNo, int pageSize, IoTCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("localGroupId", localGroupId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        send("/living/alcs/localgroup/device/query", "1.0.0", params, callback);
    }

    /**
     * 进行网络请求
     *
     * @param path       请求路径
     * @param apiVersion
     * @param params     请求参数
     * @param ioTCallback
     */
    private  void send(String path, String apiVersion, Map<String, Object> params, IoTCallback ioTCallback) {
        IoTRequestBuilder builder = new IoTRequestBuilder()
                .setApiVersion(apiVersion)
                .setPath(path). setScheme(Scheme.HTTPS)
                .setAuthType("iotAuth");
        // A null or empty map leaves the request without parameters.
        if (params != null && !params.isEmpty()) {
            builder.setParams(params);
        }
        IoTRequest request = builder.build();
        // Each call creates a new factory and gets its client from it.
        IoTAPIClientFactory factory = new IoTAPIClientFactory();
        factory.getClient().send(request, ioTCallback);
    }
}
