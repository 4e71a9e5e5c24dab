// Stand-in for the plugin router's short-code store (short plugin URL "link://router/<code>" -> the plugin page's
// URL): entries are kept in SharedPreferences, written in format FORMAT; a miss is looked up in the cloud stand-in
// (/living/plugin/mobile/router/get, answered on the main thread) through the app's RouterCallback, which stores the answer. b() is the
// singleton, a() empties the store.
package com.aliyun.alink.page.rn.router;

import android.content.Context;
import android.content.SharedPreferences;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTUIThreadCallback;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.framework.AApplication;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.IAsyncCallback;
import unnamed.RouterCallback;

public class RouterManager {
    public static final int FORMAT = 3;
    private static RouterManager instance;

    private Context context;

    /** Hears the result of a cloud lookup. */
    public interface a {
        void onResponse(RouterData data);

        void onFailure(String message, Exception e);
    }

    /** What a short code leads to. */
    public static class RouterData {
        public String pluginUrl;

        @Override
        public String toString() {
            return "RouterData{pluginUrl=" + pluginUrl + "}";
        }
    }

    public static synchronized RouterManager b() {
        if (instance == null) {
            instance = new RouterManager();
        }
        return instance;
    }

    public static synchronized void resetForTests() {
        instance = null;
    }

    /** The store that a cloud answer is written to. */
    public static RouterManager a(RouterManager manager) {
        return manager;
    }

    public void a(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Clears every stored short code. */
    public void a() {
        prefs().edit().clear().apply();
    }

    /** The stored entry of a short code, or null when there is none in that format. */
    public RouterData a(String url, int format) {
        return format == FORMAT ? b(url) : null;
    }

    public RouterData b(String url) {
        String json = prefs().getString(url, null);
        if (json == null) {
            return null;
        }
        try {
            RouterData data = new RouterData();
            data.pluginUrl = new JSONObject(json).optString("pluginUrl", null);
            return data;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Stores an entry given as JSON (with "pluginUrl"). */
    public void a(String url, String json) {
        prefs().edit().putString(url, json).apply();
    }

    public void a(String url, RouterData data) {
        try {
            a(url, new JSONObject().put("pluginUrl", data.pluginUrl).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Looks the short code up in the cloud; the answer is stored, then the listener hears it. */
    public void b(String url, a listener) {
        final RouterCallback callback = new RouterCallback(this, listener, url);
        String code = url.contains("?#") ? url.substring(0, url.indexOf("?#")) : url;
        IoTRequest request = new IoTRequestBuilder().setPath("/living/plugin/mobile/router/get")
                .setApiVersion("1.0.0").setAuthType("iotAuth").addParam("code", code).build();
        new IoTAPIClientFactory().getClient().send(request, new IoTUIThreadCallback(new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                callback.onFailure(request, e);
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                if (response.getCode() == 200 && response.getData() instanceof JSONObject) {
                    RouterData data = new RouterData();
                    data.pluginUrl = ((JSONObject) response.getData()).optString("pluginUrl", null);
                    response = new IoTResponse(response.getCode(), response.getMessage(), data);
                }
                callback.onResponse(request, response);
            }
        }));
    }

    /** Refreshes a stored short code from the cloud. */
    public void c(String url, final IAsyncCallback<RouterData> callback) {
        b(url, new a() {
            @Override
            public void onResponse(RouterData data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(String message, Exception e) {
                callback.onFailure(e != null ? e : new Exception(message));
            }
        });
    }

    private SharedPreferences prefs() {
        Context base = context != null ? context : AApplication.getInstance();
        return base.getSharedPreferences("bone_router", Context.MODE_PRIVATE);
    }
}
