/*
 * Backs the scene widget screen in three jobs. It loads a page of scenes for the home selected in
 * the user cache and keeps only the valid scenes that are not already in the caller's snapshot. It
 * saves the snapshot's scene ids to the server. Results from the repository and from the API
 * client are always posted to the main thread before the view is touched. The view is held only
 * through a weak reference, so each delivery first checks that it is still there. After onCleared,
 * all results are dropped without notice.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetScene;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.JSONConverter;
import com.aliyun.iot.utils.UserHomeCachHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SceneWidgetPresenter implements SceneWidgetContract.Presenter {

    public static final String TAG = "SceneWidgetPresenter";

    /**
     * Weak, so a finished view is not kept alive by pending requests. get() may return null at any
     * time, which is why every callback checks it first.
     */
    public final WeakReference<SceneWidgetContract.View> viewRef;
    public final IoTAPIClientFactory ioTAPIClientFactory = new IoTAPIClientFactory();
    /**
     * The client is obtained once, when the presenter is built, and reused for every save request.
     */
    public final IoTAPIClient ioTAPIClient = ioTAPIClientFactory.getClient();

    public SceneWidgetPresenter(SceneWidgetContract.View view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * 将添加的场景保存在服务端
     */
    private void livingWidgetSaving(final List<AppWidgetScene> snapshot) {
        // The request body has a single "sceneIds" key whose list keeps the snapshot's order. For
        // example, a snapshot [A, B] sends the ids of A then B.
        Map<String, Object> params = new LinkedHashMap<>();
        List<String> sceneIds = new ArrayList<>();
        for (int i = 0; i < snapshot.size(); i ++) {
            sceneIds.add(snapshot.get(i).id);
        }
        params.put("sceneIds", sceneIds);
        // HTTPS call to the create path, using iotAuth and API version 1.0.0.
        IoTRequest request = new IoTRequestBuilder()
                .setApiVersion("1.0.0")
                .setPath("/living/appwidget/create")
                .setParams(params)
                .setScheme(Scheme.HTTPS)
                .setAuthType("iotAuth")
                .build();
        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                Log.e(TAG, "livingWidgetSaving()", e);
                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != viewRef.get()) {
                            // A null exception is reported with an empty message instead of
                            // failing on the dereference.
                            String err = null == e ? "" : e.getLocalizedMessage();
                            viewRef.get().scenesUploadError(err);
                        }
                    }
                });
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                // Only a 200 answer counts as uploaded; any other reports the server's message.
                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != viewRef.get()) {
                            if (200 == response.getCode()) {
                                viewRef.get().scenesUploaded();
                            } else {
                                viewRef.get().scenesUploadError(response.getLocalizedMsg());
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void loadData(int page, int pageSize, final List<AppWidgetScene> snapshot) {
        Log.d(TAG, "loadData: ");
        // Asks for page `page` of size `pageSize` for the currently selected home, with a fixed
        // "0" argument and an empty extra-parameter map.
        IntelligenceRepository.getInstance().getSceneList(page, pageSize, "0",
                UserHomeCachHelper.userSelectHomeId(), new HashMap<String, Object>(),
                new IIntelligenceCallback() {
                    @Override
                    public void onFail(Exception e) {
                        Log.d(TAG, "onFail: ");
                        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != viewRef.get()) {
                                    String err = null == e ? "" : e.getLocalizedMessage();
                                    viewRef.get().showLoadingError(err);
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(ResponseModel model) {
                        Log.d(TAG, "onSuccess: ");
                        // Success needs both a non-null model and code 200. Anything else falls
                        // through to reportLoadingError at the end.
                        if (null != model && 200 == model.code) {
                            final List<AppWidgetScene> data = new ArrayList<>();
                            if (null != model.data) {
                                // model.data is converted through its toString() text. Only scenes
                                // whose valid flag is set go into the list that is shown.
                                ArrayList<AppWidgetScene> sceneList = JSONConverter.getSceneList(model.data.toString());
                                for (int i = 0; i < sceneList.size(); i ++) {
                                    if (sceneList.get(i).valid) {
                                        Log.d(TAG, "过滤有效场景: " + JSON.toJSONString(sceneList.get(i)));
                                        data.add(sceneList.get(i));
                                    }
                                }
                            }

                            // When no valid scene is left, the empty list is shown at once and the
                            // snapshot filtering is skipped.
                            if (data.isEmpty()) {
                                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != viewRef.get()) {
                                            viewRef.get().showData(data);
                                        }
                                    }
                                });
                                return;
                            }

                            // Drops loaded scenes whose id equals the id of a scene already in the
                            // snapshot, so only scenes not yet added are offered. For example,
                            // loaded [A, B, C] with snapshot [B] shows [A, C].
                            for (AppWidgetScene item : snapshot) {
                                for (int i = 0; i < data.size(); i ++) {
                                    if (data.get(i).id.equals(item.id)) {
                                        Log.d(TAG, "过滤已添加场景: " + JSON.toJSONString(data.get(i)));
                                        data.remove(data.get(i));
                                    }
                                }
                            }

                            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != viewRef.get()) {
                                        viewRef.get().showData(data);
                                    }
                                }
                            });

                            return;
                        }

                        ThreadPool.MainThreadHandler.getInstance().post(() -> {
                            reportLoadingError(model);
                        });
                    }

                    // Runs on the main thread. A null model gives an empty message; otherwise the
                    // server's localized message is shown.
                    private void reportLoadingError(ResponseModel model) {
                        if (null != viewRef.get()) {
                            String err = null == model ? "" : model.localizedMsg;
                            viewRef.get().showLoadingError(err);
                        }
                    }

                });
    }

    @Override
    public void onCleared() {
        // After this call, every pending callback finds no view and does nothing. Calling it again
        // is harmless.
        if (null != viewRef.get()) {
            viewRef.clear();
        }
    }

    @Override
    public void uploadSceneWidgets(List<AppWidgetScene> snapshot) {
        // The indicator is switched on right away on the calling thread. Nothing in this presenter
        // switches it off; the view learns the outcome through scenesUploaded or
        // scenesUploadError.
        if (null != viewRef.get()) {
            viewRef.get().setSceneUploadingIndicator(true);
        }
        // The snapshot list is read on a pool thread, after this method has already returned.
        ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                livingWidgetSaving(snapshot);
            }
        });
    }

}
