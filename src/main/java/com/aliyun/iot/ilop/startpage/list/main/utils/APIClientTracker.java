/*
 * Tracker for the IoT API client that logs raw requests, raw responses and raw failures through
 * ILog; the non-raw callbacks do nothing. The two toString helpers turn a request or a response
 * into CRLF-separated text. printWithLineBreak then logs the response data in chunks of at most
 * 1000 characters.
 */
package com.aliyun.iot.ilop.startpage.list.main.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestWrapper;
import com.aliyun.iot.aep.sdk.apiclient.tracker.Tracker;
import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;
import com.aliyun.iot.ilop.ILog;

public class APIClientTracker implements Tracker {
    public static final String TAG = "APIClientTracker";

    @Override
    public void onSend(IoTRequest ioTRequest) {
    }

    @Override
    public void onRealSend(IoTRequestWrapper raw) {
        ILog.d(TAG, "onRealSend:\r\n" + toString(raw));
    }

    @Override
    public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
    }

    @Override
    public void onRawResponse(IoTRequestWrapper ioTRequestWrapper, IoTResponse ioTResponse) {
        ILog.d(TAG, "onRawResponse:\r\n" + toString(ioTRequestWrapper) + toString(ioTResponse));
        printWithLineBreak(ioTResponse.getData());
    }

    public static final int MAX_LINE_LENGTH = 1000;

    public static void printWithLineBreak(Object o) {
        // Null data is logged as "{}". The "data:" label is appended after the content, not before
        // it.
        String message = (o == null ? "{}" : o.toString()) + "data:";
        int maxLogSize = MAX_LINE_LENGTH;
        // The loop runs length/1000 + 1 times. For example, 2500 characters give chunks 0–1000,
        // 1000–2000 and 2000–2500. An exact multiple such as 2000 ends with one empty substring.
        for (int i = 0; i <= message.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            end = end > message.length() ? message.length() : end;
            ILog.d(TAG, message.substring(start, end));
        }
    }

    @Override
    public void onFailure(IoTRequest ioTRequest, Exception e) {
    }

    @Override
    public void onRawFailure(IoTRequestWrapper ioTRequestWrapper, Exception e) {
        ILog.d(TAG, "onRawFailure:\r\n" + toString(ioTRequestWrapper) + "ERROR-MESSAGE:" + e.getMessage());
        e.printStackTrace();
    }


    public static String toString(IoTRequestWrapper ioTRequestWrapper) {

        IoTRequest request = ioTRequestWrapper.request;
        String apiEnv = GlobalConfig.getInstance().getApiEnv();
        String defaultHost = IoTAPIClientImpl.getInstance().getDefaultHost();
        String host = defaultHost;

        // When the request has no host of its own, the URL uses the client's default host. Params
        // print as an empty string when null, and the payload is always serialized as JSON.
        return "Request:" + "\r\n" +
                "id:" + ioTRequestWrapper.payload.getId() + "\r\n" +
                "apiEnv:" + apiEnv + "\r\n" +
                "url:" + request.getScheme() + "://" + (!TextUtils.isEmpty(ioTRequestWrapper.request.getHost()) ? ioTRequestWrapper.request.getHost() : host) + request.getPath() + "\r\n" +
                "apiVersion:" + request.getAPIVersion() + "\r\n" +
                "params:" + (request.getParams() == null ? "" : JSON.toJSONString(request.getParams())) + "\r\n" +
                "payload:" + JSON.toJSONString(ioTRequestWrapper.payload) + "\r\n";

    }

    public static String toString(IoTResponse ioTResponse) {
        return "Response:" + "\r\n" +
                "id:" + ioTResponse.getId() + "\r\n" +
                "code:" + ioTResponse.getCode() + "\r\n" +
                "message:" + ioTResponse.getMessage() + "\r\n" +
                "localizedMsg:" + ioTResponse.getLocalizedMsg() + "\r\n";
    }

}
