/*
 * Sends cloud API calls for the offline OTA flow and delivers typed results to a callback on the
 * main thread. The generic send wraps a request bean into an OtaRequest and passes it to the core
 * send. The core send derives the result class from the callback's generic superclass and builds
 * an IoTRequest from the OtaRequest fields. It then posts onSuccess or onFail through the
 * main-thread handler. Response data is converted with fastjson into the derived class.
 */
package com.aliyun.iot.link.ota.offline.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public class OtaApiClient {

    public static String TAG = OtaApiClient.class.getSimpleName();

    /**
     * 请求api
     *
     * @param path             api接口
     * @param apiVersion       api接口版本号
     * @param data             请求的参数
     * @param otaDataCallBack 回调
     * @param <T>              参数列表
     */
    public static <T extends OtaBaseRequest> void send(String path, String apiVersion, T data, final OtaBaseDataCallBack otaDataCallBack) {
        // apiVersion replaces the OtaRequest default of 1.0.4, while scheme, host and authType
        // keep their defaults.
        OtaRequest<T> otaRequest = new OtaRequest<>(data, path, apiVersion);
        send(otaRequest, otaDataCallBack);
    }

    /**
     * 请求api
     *
     * @param otaRequest       IoTAPIRequest，自定义IoTAPIRequest实现
     * @param otaDataCallBack 回调
     */
    public static void send(final OtaRequest otaRequest, final OtaBaseDataCallBack otaDataCallBack) {
        // A null request is dropped without any callback.
        if (null == otaRequest) {
            return;
        }

        Type type = null;
        // The result class is read from the callback's declared superclass, so the callback must
        // be a subclass such as new OtaBaseDataCallBack<Foo>(){}, which gives type Foo. Without a
        // type argument the cast fails, the exception is swallowed and type stays null.
        if(otaDataCallBack != null) {
            try {
                Type mySuperClass = otaDataCallBack.getClass().getGenericSuperclass();
                type = ((ParameterizedType) mySuperClass).getActualTypeArguments()[0];
            }catch (Exception e){

            }
        }
        try {
            // If the type argument is itself generic, such as List<Foo>, this cast throws; the
            // outer catch only logs it, so no request is sent and the callback never fires.
            final Class<?> mappingClazz = (Class<?>) type;

            Map<String, Object> params = otaRequest.getParams();
            IoTRequestBuilder builder = new IoTRequestBuilder()
                    .setScheme(otaRequest.getScheme())
                    .setPath(otaRequest.getPath())
                    .setAuthType(TextUtils.isEmpty(otaRequest.getAuthType()) ? "iotAuth" : otaRequest.getAuthType())
                    .setApiVersion(otaRequest.getApiVersion());
            // Params and host are set only when present; otherwise the builder keeps its own
            // defaults.
            if (params != null && !params.isEmpty()) {
                builder.setParams(params);
            }
            if (!TextUtils.isEmpty(otaRequest.getHost())){
                builder.setHost(otaRequest.getHost());
            }
            IoTRequest ioTRequest = builder.build();

            new IoTAPIClientFactory().getClient().send(ioTRequest, new IoTCallback() {

                @Override
                public void onFailure(IoTRequest ioTRequest, final Exception e) {
                    if (null != otaDataCallBack) {
                        // Transport failures report code 0 with the exception message, delivered
                        // on the main thread.
                        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                otaDataCallBack.onFail(0, e.getLocalizedMessage());
                            }
                        });
                    }
                }

                @Override
                public void onResponse(IoTRequest ioTRequest, final IoTResponse ioTResponse) {
                    if(null == otaDataCallBack) {
                        return;
                    }

                    ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // Only code 200 counts as success. Any other code goes to onFail with
                            // that code and the response message; a null response gives code 0 and
                            // an empty message.
                            if (null != ioTResponse && (ioTResponse.getCode() == 200)) {
                                Object result = null;
                                if (null != ioTResponse.getData()) {
                                    try {
                                        // A parse failure is logged and onSuccess still runs with
                                        // a null result; null data also leads to onSuccess(null).
                                        result = (Object) JSON.parseObject(ioTResponse.getData().toString(), mappingClazz);
                                    } catch (Exception e) {
                                        ALog.e(TAG, "Exception: " + e.toString());
                                    }
                                    otaDataCallBack.onSuccess(result);
                                } else {
                                    otaDataCallBack.onSuccess(result);
                                }
                            } else {
                                otaDataCallBack.onFail((null == ioTResponse ? 0 : ioTResponse.getCode()), (null == ioTResponse ? "" : ioTResponse.getLocalizedMsg()));
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Exceptions while building or sending are only logged; the callback is not notified.
            ALog.e(TAG, e.getLocalizedMessage());
        }

    }

}
