// Stand-in for the SDK's channel API client: sends a request through the API client stand-in (the
// in-process cloud) and calls back as that client does.
package com.aliyun.iot.channel.apiclient;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

public class TransitoryClient {
    private static final TransitoryClient INSTANCE = new TransitoryClient();

    public static TransitoryClient getInstance() {
        return INSTANCE;
    }

    public void asynRequest(IoTRequest request, IoTCallback callback) {
        new IoTAPIClientFactory().getClient().send(request, callback);
    }
}
