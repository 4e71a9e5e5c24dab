// Stand-in for the log library's "report a device log upload result" call: sent through the API
// client stand-in to the in-process cloud.
package com.aliyun.alink.linksdk.logextra.ApiClient;

import com.aliyun.alink.linksdk.logextra.utils.DataCallBack;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

public class UpdateDeviceFileStoreStatus {
    public static final String PATH = "/living/device/log/filestore/status/update";

    public static void get(String productKey, String deviceName, String fileStoreId, boolean success,
                           String message, DataCallBack callBack) {
        InitDeviceFileStore.send(new IoTRequestBuilder()
                .setPath(PATH)
                .setApiVersion("1.0.0")
                .setAuthType("iotAuth")
                .addParam("productKey", productKey)
                .addParam("deviceName", deviceName)
                .addParam("fileStoreId", fileStoreId)
                .addParam("success", success)
                .addParam("message", message)
                .build(), null, callBack);
    }
}
