/*
 * Two loads work the same way through one send helper. The view is told it is loading, a page
 * request with pageNo and pageSize goes out, and the callback turns the reply into either a list
 * or an error text. deviceResult or sceneResult then posts the outcome to the main thread, where
 * the view is looked up again. The views are held weakly and onCleared drops them, so results that
 * arrive after that are thrown away.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetDevice;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetScene;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.JSONConverter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the widgets saved in the cloud: the device widget (/living/appwidget/device/list) and the scene widget
 * (/living/appwidget/list). Either view may be null; results reach the views on the main thread.
 */
public class AppWidgetPresenter implements AppWidgetContract.Presenter {
    public static final String TAG = "AppWidgetPresenter";

    /**
     * Weak references keep a request that is still running from holding the views in memory.
     */
    public final WeakReference<AppWidgetContract.SceneWidgetCollectionUsecase> sceneViewRef;
    public final WeakReference<AppWidgetContract.DeviceWidgetCollectionUsecase> deviceViewRef;

    public AppWidgetPresenter(AppWidgetContract.SceneWidgetCollectionUsecase sceneView,
                              AppWidgetContract.DeviceWidgetCollectionUsecase deviceView) {
        sceneViewRef = new WeakReference<>(sceneView);
        deviceViewRef = new WeakReference<>(deviceView);
    }

    /**
     * Both loads send only the page number and page size; a new client is taken from the factory
     * for each call.
     */
    private static void send(String path, int toPage, int pageSize, IoTCallback callback) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pageNo", toPage);
        params.put("pageSize", pageSize);
        IoTRequest request = new IoTRequestBuilder()
                .setPath(path)
                .setApiVersion("1.0.0")
                .setScheme(Scheme.HTTPS)
                .setAuthType("iotAuth")
                .setParams(params)
                .build();
        new IoTAPIClientFactory().getClient().send(request, callback);
    }

    /**
     * A reply without a localized message gives "" instead of null.
     */
    private static String errorOf(IoTResponse response) {
        return null == response.getLocalizedMsg() ? "" : response.getLocalizedMsg();
    }

    @Override
    public void loadDeviceWidgets(int toPage, int pageSize) {
        // This class only ever passes true to the loading flag; nothing here sets it back.
        if (null != deviceViewRef.get()) {
            deviceViewRef.get().loadingDeviceWidgets(true);
        }
        send("/living/appwidget/device/list", toPage, pageSize, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                Log.e(TAG, "loadDeviceWidgets()", e);
                // A null exception gives an empty message, so the view always gets some error
                // text.
                deviceResult(null, null == e ? "" : e.getLocalizedMessage());
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                // Any code other than 200 counts as a failure and the reply's message becomes the
                // error text.
                if (200 != response.getCode()) {
                    deviceResult(null, errorOf(response));
                    return;
                }
                // Missing data gives an empty list instead of null, so a successful reply always
                // reaches showDeviceWidgets, even with no devices; a null from JSON.parseArray is
                // turned into an empty list the same way.
                List<AppWidgetDevice> devices = null == response.getData() ? null
                        : JSON.parseArray(response.getData().toString(), AppWidgetDevice.class);
                deviceResult(null == devices ? new ArrayList<AppWidgetDevice>() : devices, null);
            }
        });
    }

    /**
     * A non-null list means success and null means failure with error as its text; the view is
     * read when the Runnable runs on the main thread, not when it is posted, because it may be
     * gone by then.
     */
    private void deviceResult(final List<AppWidgetDevice> devices, final String error) {
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                AppWidgetContract.DeviceWidgetCollectionUsecase view = deviceViewRef.get();
                if (null == view) {
                    return;
                }
                if (null != devices) {
                    view.showDeviceWidgets(devices);
                } else {
                    view.showDeviceWidgetsLoadingResult(error);
                }
            }
        });
    }

    @Override
    public void loadSceneWidgets(int toPage, int pageSize) {
        if (null != sceneViewRef.get()) {
            sceneViewRef.get().loadingSceneWidgets(true);
        }
        send("/living/appwidget/list", toPage, pageSize, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                Log.e(TAG, "loadSceneWidgets()", e);
                sceneResult(null, null == e ? "" : e.getLocalizedMessage());
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                if (200 != response.getCode()) {
                    sceneResult(null, errorOf(response));
                    return;
                }
                // getAppWidgetScene always returns a list, so a successful reply never takes the
                // error path.
                sceneResult(null == response.getData() ? new ArrayList<AppWidgetScene>()
                        : JSONConverter.getAppWidgetScene(response.getData().toString()), null);
            }
        });
    }

    /**
     * Follows the same rule as deviceResult: a non-null scene list means success, and the view is
     * looked up only when the task runs.
     */
    private void sceneResult(final List<AppWidgetScene> scenes, final String error) {
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                AppWidgetContract.SceneWidgetCollectionUsecase view = sceneViewRef.get();
                if (null == view) {
                    return;
                }
                if (null != scenes) {
                    view.showSceneWidgets(scenes);
                } else {
                    view.showSceneWidgetsLoadingResult(error);
                }
            }
        });
    }

    /**
     * Replies still in flight will find no view after this and do nothing.
     */
    @Override
    public void onCleared() {
        sceneViewRef.clear();
        deviceViewRef.clear();
    }
}
