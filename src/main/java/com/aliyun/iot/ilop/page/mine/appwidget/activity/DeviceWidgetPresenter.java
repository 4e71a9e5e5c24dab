/*
 * Each public method builds its parameters and hands them to send with up to three callbacks.
 * onData takes the raw reply text when a body is wanted, onOk handles success when no body is
 * wanted, and onError takes the failure text. Parsing runs on the thread that delivers the network
 * callback, and every view call goes through onView, which posts to the main thread. The property
 * and upload methods first set their indicators directly on the calling thread.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetDevice;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.PropertyBean;
import com.aliyun.iot.utils.UserHomeCachHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device widget editor's cloud work: the devices of the current home (/living/home/device/query), a device's
 * boolean properties from its thing model (/iotid/scene/ability/tsl/list, the properties that can be set) and saving
 * the widget (/living/appwidget/device/create).
 * Results reach the view on the main thread.
 */
public class DeviceWidgetPresenter implements DeviceWidgetContract.Presenter {
    public static final String TAG = "DeviceWidgetPresenter";

    /**
     * Held weakly so that requests still in flight do not keep the screen alive; onCleared clears
     * it.
     */
    public final WeakReference<DeviceWidgetContract.View> viewRef;

    public DeviceWidgetPresenter(DeviceWidgetContract.View view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * A view action that onView runs on the main thread.
     */
    private interface ViewTask {
        void run(DeviceWidgetContract.View view);
    }

    /**
     * The view is looked up when the task runs on the main thread; if it is gone by then, the task
     * is dropped.
     */
    private void onView(final ViewTask task) {
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DeviceWidgetContract.View view = viewRef.get();
                if (null != view) {
                    task.run(view);
                }
            }
        });
    }

    /** Sends the request; answers other than 200 go to onError with their message. */
    private void send(String path, String version, Map<String, Object> params, final ViewTask onOk,
                      final JsonTask onData, final ErrorTask onError) {
        IoTRequest request = new IoTRequestBuilder()
                .setPath(path)
                .setApiVersion(version)
                .setScheme(Scheme.HTTPS)
                .setAuthType("iotAuth")
                .setParams(params)
                .build();
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                // A null exception gives an empty message.
                Log.e(TAG, "send " + request.getPath(), e);
                final String message = null == e ? "" : e.getLocalizedMessage();
                onView(view -> onError.run(view, message));
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                if (200 != response.getCode()) {
                    // Unlike the failure path, this message is passed on as is, so it may be null.
                    final String message = response.getLocalizedMsg();
                    onView(view -> onError.run(view, message));
                    return;
                }
                // onData takes priority over onOk and runs on the callback thread, so it must post
                // its own view calls; missing data reaches it as "".
                if (null != onData) {
                    onData.run(null == response.getData() ? "" : response.getData().toString());
                } else {
                    onView(onOk);
                }
            }
        });
    }

    /**
     * Gets the reply body as text; it is not on the main thread, so view calls must go through
     * onView.
     */
    private interface JsonTask {
        void run(String data);
    }

    private interface ErrorTask {
        void run(DeviceWidgetContract.View view, String message);
    }

    @Override
    public void loadData(int page, int size) {
        Map<String, Object> params = new LinkedHashMap<>();
        // The homeId of the home the user has selected, read from the cache when the call is made.
        params.put("homeId", UserHomeCachHelper.userSelectHomeId());
        params.put("pageNo", page);
        params.put("pageSize", size);
        send("/living/home/device/query", "1.0.1", params, null, data -> {
            final List<AppWidgetDevice> devices = new ArrayList<>();
            // A body that does not parse to an object, or has no items, gives an empty list, so
            // showData is called even when there are no devices.
            JSONObject page1 = JSON.parseObject(data);
            JSONArray list = null == page1 ? null : page1.getJSONArray("items");
            if (null != list) {
                for (Object item : list) {
                    // Each item is turned back into JSON text and then bound to an
                    // AppWidgetDevice.
                    AppWidgetDevice device = JSON.parseObject(JSON.toJSONString(item), AppWidgetDevice.class);
                    // Any switches in the reply are replaced by an empty list, so every device
                    // starts with no switch chosen.
                    device.setSwitchList(null);
                    devices.add(device);
                }
            }
            onView(view -> view.showData(devices));
        }, (view, message) -> view.showLoadingError(message));
    }

    @Override
    public void getProperty(final String productKey, final String iotId) {
        DeviceWidgetContract.View current = viewRef.get();
        if (null != current) {
            current.propertiesUpdating(true);
        }
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("iotId", iotId);
        params.put("flowType", 0);
        send("/iotid/scene/ability/tsl/list", "1.0.0", params, null, data -> {
            final List<PropertyBean> switches = new ArrayList<>();
            JSONObject abilities = JSON.parseObject(data);
            // The properties are read from abilityDsl.properties; a missing level at any point
            // gives an empty result.
            JSONObject tsl = null == abilities ? null : abilities.getJSONObject("abilityDsl");
            JSONArray properties = null == tsl ? null : tsl.getJSONArray("properties");
            if (null != properties) {
                for (Object item : properties) {
                    JSONObject property = (JSONObject) item;
                    JSONObject dataType = property.getJSONObject("dataType");
                    // Only properties whose dataType.type is "bool" are kept, each with its
                    // identifier and name and set to off.
                    if (null != dataType && "bool".equals(dataType.getString("type"))) {
                        switches.add(new PropertyBean(property.getString("identifier"), property.getString("name"), false));
                    }
                }
            }
            // productKey is not sent in the request; it is only passed back to the view with the
            // result.
            onView(view -> view.propertiesUpdated(productKey, iotId, switches));
        }, (view, message) -> view.propertiesUpdateError(message));
    }

    @Override
    public void uploadDeviceWidgets(List<AppWidgetDevice> devices) {
        DeviceWidgetContract.View current = viewRef.get();
        if (null != current) {
            current.setDeviceUploadingIndicator(true);
        }
        Map<String, Object> params = new LinkedHashMap<>();
        // The devices are written to JSON and read back as a JSONArray, so the request carries
        // plain JSON of their fields, including each switchList.
        params.put("devices", JSON.parseArray(JSON.toJSONString(devices)));
        // onData is null, so a 200 reply calls devicesUploaded without reading the body.
        send("/living/appwidget/device/create", "1.0.0", params, view -> view.devicesUploaded(), null,
                (view, message) -> view.devicesUploadError(message));
    }

    @Override
    public void onCleared() {
        viewRef.clear();
    }
}
