// Stand-in for the SDK API client's tracker: told of each request as sent and as put on the wire (with its payload),
// and of each answer or failure.
package com.aliyun.iot.aep.sdk.apiclient.tracker;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestWrapper;

public interface Tracker {
    void onSend(IoTRequest request);

    void onRealSend(IoTRequestWrapper raw);

    void onResponse(IoTRequest request, IoTResponse response);

    void onRawResponse(IoTRequestWrapper raw, IoTResponse response);

    void onFailure(IoTRequest request, Exception e);

    void onRawFailure(IoTRequestWrapper raw, Exception e);
}
