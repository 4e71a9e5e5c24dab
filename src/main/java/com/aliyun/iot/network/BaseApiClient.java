/*
 * Generic bridge from the app's request beans to the IoT API client. send() turns the bean's
 * fields into a parameter map with Gson, builds an HTTPS request with iotAuth, and when the answer
 * arrives posts either onSuccess or onFail to the main looper. dataType() reads the callback's
 * generic argument ahead of time, so the answer's data can be parsed into that type. Callers may
 * touch views inside the callback, since it always runs on the main thread.
 */
package com.aliyun.iot.network;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.base.ApiDataCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Sends an app request (its fields are the parameters) to the IoT API gateway with the user's
 * auth, and hands the answer's data, parsed into the callback's type, to the callback on the main
 * thread.
 */
public class BaseApiClient {
    /**
     * Gson instances can be used from several threads, so a single one serves both for turning
     * requests into maps and for parsing answers.
     */
    private static final Gson GSON = new Gson();
    /**
     * Every callback, success or failure, is delivered through this main-looper handler.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void send(String path, String version, Object request, final ApiDataCallBack<T> callBack) {
        // Round-trip through JSON: the fields become map entries, and under Gson's defaults null
        // fields are left out, so a null excludedRoomId, for example, is simply not sent.
        Map<String, Object> params = GSON.fromJson(GSON.toJson(request), new TypeToken<Map<String, Object>>() {
        }.getType());
        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath(path)
                .setApiVersion(version)
                .setAuthType("iotAuth")
                .setParams(params)
                .build();
        // Resolved on the calling thread before sending, so the response handler only has to check
        // it for null.
        final Type type = dataType(callBack);
        new IoTAPIClientFactory().getClient().send(ioTRequest, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, final Exception e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A transport failure has no HTTP code, so -1 stands for it, with the
                        // exception's message.
                        callBack.onFail(-1, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, final IoTResponse ioTResponse) {
                T data = null;
                // Parsing runs on the client's callback thread before the post, so the main thread
                // only delivers the result; it is the data's string form that is parsed, so that
                // string must be JSON text.
                if (ioTResponse.getCode() == 200 && ioTResponse.getData() != null && type != null) {
                    data = GSON.fromJson(String.valueOf(ioTResponse.getData()), type);
                } else if (ioTResponse.getCode() == 200 && type == null) {
                    // A callback that names no type gets the data as it came (its toString() is the JSON).
                    data = (T) ioTResponse.getData();
                }
                // Final copy for the Runnable; it is null when the code is not 200, or when a
                // typed callback got no data.
                final T result = data;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 200 counts as success, and onSuccess can still get null when a 200
                        // answer carries no data; any other code goes to onFail with the server's
                        // localized message.
                        if (ioTResponse.getCode() == 200) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFail(ioTResponse.getCode(), ioTResponse.getLocalizedMsg());
                        }
                    }
                });
            }
        });
    }

    /** The T of the callback's class (null when it does not say). */
    private static Type dataType(ApiDataCallBack<?> callBack) {
        // Only the generic interfaces declared by the callback's own class are checked, so the
        // argument of a directly written ApiDataCallBack<Foo> is found, while one inherited
        // through a superclass is not and gives null.
        for (Type type : callBack.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == ApiDataCallBack.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        // A null here makes send() hand over the raw data object instead of parsing it.
        return null;
    }
}
