// Stand-in for the log library's "create a cloud file store for a device log" call: sent through the
// API client stand-in to the in-process cloud; a 200 answer is read as InitDeviceFileStoreApi.Reponse.
package com.aliyun.alink.linksdk.logextra.ApiClient;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.logextra.bean.InitDeviceFileStoreApi;
import com.aliyun.alink.linksdk.logextra.utils.DataCallBack;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

public class InitDeviceFileStore {
    public static final String PATH = "/living/device/log/filestore/init";

    public static void get(String productKey, String deviceName, String logNameSign, String logName,
                           int fileSize, int signSecretType, DataCallBack callBack) {
        IoTRequest request = new IoTRequestBuilder()
                .setPath(PATH)
                .setApiVersion("1.0.0")
                .setAuthType("iotAuth")
                .addParam("productKey", productKey)
                .addParam("deviceName", deviceName)
                .addParam("logNameSign", logNameSign)
                .addParam("logName", logName)
                .addParam("fileSize", fileSize)
                .addParam("signSecretType", signSecretType)
                .build();
        send(request, InitDeviceFileStoreApi.Reponse.class, callBack);
    }

    /** Hands a 200 answer's data (as clazz, or as is when clazz is null) to onSuccess, else onFail. */
    static void send(IoTRequest request, final Class<?> clazz, final DataCallBack callBack) {
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                callBack.onFail(-1, e.getMessage());
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse response) {
                if (response.getCode() != 200) {
                    callBack.onFail(response.getCode(), response.getMessage());
                    return;
                }
                Object data = response.getData();
                callBack.onSuccess(clazz == null || data == null ? data : JSON.parseObject(data.toString(), clazz));
            }
        });
    }
}
