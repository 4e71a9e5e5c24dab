/*
 * Checks whether the current account is bound to a device, using a cloud API call with IoT
 * authentication, and reports it through a TokenCallback. Only bundles that describe a device
 * opened from source "0" trigger a request. The response arrives on the UI thread through
 * IoTUIThreadCallback.
 */
package com.aliyun.iot.aep.page.rn;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTUIThreadCallback;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import org.json.JSONObject;

import unnamed.TokenCallback;

public class BindingChecker {

    /**
     * A bundle qualifies only when iotId is present and non-empty and source equals "0", ignoring
     * case. For example, source "1" or a missing iotId makes it false.
     */
    public static boolean isDeviceBundle(Bundle bundle) {
        return  bundle != null
                && bundle.containsKey("iotId")
                && !TextUtils.isEmpty(bundle.getString("iotId"))
                && bundle.containsKey("source")
                && "0".equalsIgnoreCase(bundle.getString("source"));
    }

    /**
     * Returns at once without a request when the bundle does not qualify, so the callback is never
     * called in that case.
     */
    public static void checkBinding(Bundle args, final TokenCallback callback) {
       if (!isDeviceBundle(args)) {
           return;
       }

       String iotId = args.getString("iotId");

        IoTRequest request = new IoTRequestBuilder()
                .setPath("/uc/getByAccountAndDev")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.2")
                .addParam("iotId", iotId).setAuthType("iotAuth").build();
        // A network failure is only logged, and the callback is not told.
        new IoTAPIClientFactory().getClient().send(request, new IoTUIThreadCallback(new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                Log.e("print","onFailure: "+e.getMessage());
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                try {
                    if (callback == null) {
                        return;
                    }
                    // onSuccess fires in two cases: response code 2063, or code 200 with an empty
                    // JSON object as data. Any other code, or a 200 whose data has keys, calls
                    // nothing on the callback.
                    if (2063 == response.getCode()) {
                        callback.onSuccess();
                    } else if (response.getCode() == 200 && response.getData() instanceof JSONObject) {
                        if (((JSONObject) response.getData()).length() == 0) {
                            callback.onSuccess();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }
}
