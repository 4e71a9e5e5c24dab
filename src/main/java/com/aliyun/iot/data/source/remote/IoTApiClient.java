/*
 * Serves scene and automation data for the intelligence screens by sending each
 * IIntelligenceDataSource call to one of three back ends. Most methods look up IIntelligenceModule
 * through ModuleManager and fail at once with an exception when it is absent. Otherwise they pass
 * the module's ApiCallback results on to IIntelligenceCallback, wrapping the payload with
 * ResponseModel.succeed and turning the failure message into an Exception. The notice and ability
 * lookups instead build an HTTPS IoTRequest with getRequest and send it through send, which maps
 * the raw IoTResponse with toResponseModel. The two weather-location methods go to IHomeModule;
 * the class keeps no state and fetches its module again on every call.
 */
package com.aliyun.iot.data.source.remote;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.channel.apiclient.TransitoryClient;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.data.source.IIntelligenceDataSource;
import com.aliyun.iot.modules.api.IHomeModule;
import com.aliyun.iot.modules.api.IIntelligenceModule;
import com.aliyun.iot.modules.api.home.response.LocationInfoResponse;
import com.aliyun.iot.modules.api.home.response.QueryLocationInfoResponse;
import com.aliyun.iot.modules.api.intelligence.LocalIntelligenceCollection;
import com.aliyun.iot.modules.api.intelligence.LocalIntelligenceList;
import com.aliyun.iot.modules.api.intelligence.response.CheckOfflineDeviceResponse;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippetList;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceList;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogDelayedDetail;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogFailDetailList;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogList;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;
import com.aliyun.iot.modules.base.ModuleManager;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiCallback;

public class IoTApiClient implements IIntelligenceDataSource {

    /**
     * Log tag used by every ALog call in this class.
     */
    public static final String TAG = "ApiHelper2";
    public static final String ERROR = "Module to use was not registered before: " + IIntelligenceModule.class.getName();

    /**
     * Looked up on each call, not cached, so the result reflects whatever is registered at call
     * time. A null result means no intelligence module is registered, and that is the first thing
     * most public methods check.
     */
    private IIntelligenceModule getModule() {
        return ModuleManager.getInstance().getModule(IIntelligenceModule.class);
    }

    /**
     * Both path and API version must be non-empty; otherwise the error is logged and null is
     * returned. The three callers in this class all pass literal paths and versions, so they reach
     * the builder. Requests are fixed to HTTPS with the "iotAuth" auth type, and params are passed
     * as given.
     */
    private IoTRequest getRequest(String urlPath, String version, Map<String, Object> params) {
        if (TextUtils.isEmpty(urlPath) || TextUtils.isEmpty(version)) {
            ALog.e(TAG, "getRequest params error.");
            return null;
        }
        return new IoTRequestBuilder()
                .setPath(urlPath)
                .setScheme(Scheme.HTTPS)
                .setApiVersion(version)
                .setParams(params)
                .setAuthType("iotAuth")
                .build();
    }

    /**
     * Sends the request asynchronously through the TransitoryClient singleton. The result arrives
     * later on whatever callback path that client uses, never before this method returns. A null
     * callback is allowed here: both outcomes are simply dropped.
     */
    private void send(IoTRequest request, final IIntelligenceCallback callback) {
        TransitoryClient.getInstance().asynRequest(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception exception) {
                if (null != callback) {
                    callback.onFail(exception);
                }
            }

            // Any response the client delivers is reported as onSuccess. A server-side error code
            // therefore reaches the caller in ResponseModel.code, not through onFail, and callers
            // must inspect the code themselves.
            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                if (null != callback) {
                    callback.onSuccess(toResponseModel(request, response));
                }
            }
        });
    }

    /**
     * Copies every response field one to one into a fresh ResponseModel, so callers of send see
     * the same shape as the module-based methods, which build theirs with ResponseModel.succeed.
     */
    private ResponseModel toResponseModel(IoTRequest request, IoTResponse response) {
        ResponseModel responseModel = new ResponseModel();
        responseModel.id = response.getId();
        responseModel.code = response.getCode();
        responseModel.data = response.getData();
        responseModel.rawData = response.getRawData();
        responseModel.message = response.getMessage();
        responseModel.localizedMsg = response.getLocalizedMsg();
        // The request parameters are attached so a consumer handling several in-flight calls can
        // tell which request a result belongs to; a null request simply leaves requestParams
        // unset.
        if (null != request) {
            responseModel.requestParams = request.getParams();
        }
        return responseModel;
    }

    /**
     * 转换 ApiCallback
     */
    @Deprecated
    public static ApiCallback wrapper(IIntelligenceCallback callback) {

        // Adapts an IIntelligenceCallback to the module's ApiCallback shape. The numeric failure
        // code is dropped and only the message survives, inside a plain Exception.
        ApiCallback wrapperCallback = new ApiCallback() {

            @Override
            public void onFail(int i, String s) {
                // If the caller's onFail itself throws, that exception is passed to onFail a
                // second time. If that call throws too, the exception propagates out of this
                // adapter.
                try {
                    callback.onFail(new Exception(s));
                } catch (Exception e) {
                    callback.onFail(e);
                }
            }

            @Override
            public void onSuccess(Object o) {
                // Wrapping in try means an exception thrown while building the ResponseModel or
                // inside the caller's onSuccess turns into an onFail call rather than escaping
                // into the module.
                try {
                    callback.onSuccess(ResponseModel.succeed(o));
                } catch (Exception e) {
                    callback.onFail(e);
                }
            }
        };

        return wrapperCallback;
    }

    @Override
    public void createScene(IntelligenceInfo sceneInfo, String catalogId, final IIntelligenceCallback callback) {

        // The null check on callback applies only to this early-exit path. Once the module is
        // found, the relay below calls callback directly, so callers must pass a non-null
        // callback.
        if (null == getModule()) {
            if (null != callback) {
                callback.onFail(new Exception("Module to use was not registered before: "
                        + IIntelligenceModule.class.getName()));
            }
            return;
        }

        ALog.d(TAG, "createScene() called with: sceneInfo = [" + sceneInfo + "], callback = [" + callback + "]");
        IIntelligenceModule module = getModule();
        // catalogId is passed through unchanged beside the scene info; the module's result object
        // is wrapped as-is, whatever its type.
        module.createIntelligence(sceneInfo, catalogId, new ApiCallback() {
            @Override
            public void onFail(int i, String s) {
                // The module's integer error code is discarded; only the message text reaches the
                // caller.
                callback.onFail(new Exception(s));
            }

            @Override
            public void onSuccess(Object o) {
                callback.onSuccess(ResponseModel.succeed(o));
            }
        });
    }

    @Override
    public void deleteScene(final String sceneId, final IIntelligenceCallback callback) {
        if (null == getModule()) {
            if (null != callback) {
                callback.onFail(new Exception("Module to use was not registered before: "
                        + IIntelligenceModule.class.getName()));
            }
            return;
        }

        ALog.d(TAG, "deleteScene() called with: sceneId = [" + sceneId + "], callback = [" + callback + "]");
        IIntelligenceModule module = getModule();
        module.deleteIntelligence(sceneId, new ApiCallback() {
            @Override
            public void onFail(int i, String s) {
                callback.onFail(new Exception(s));
            }

            @Override
            public void onSuccess(Object o) {
                callback.onSuccess(ResponseModel.succeed(o));
            }
        });
    }

    @Override
    public void fireScene(final String sceneId, final IIntelligenceCallback callback) {
        if (null == getModule()) {
            if (null != callback) {
                callback.onFail(new Exception("Module to use was not registered before: "
                        + IIntelligenceModule.class.getName()));
            }
            return;
        }

        ALog.d(TAG, "fireScene() called with: sceneId = [" + sceneId + "], callback = [" + callback + "]");
        IIntelligenceModule module = getModule();
        module.executeScene(sceneId, new ApiCallback() {
            @Override
            public void onFail(int i, String s) {
                callback.onFail(new Exception(s));
            }

            @Override
            public void onSuccess(Object o) {
                callback.onSuccess(ResponseModel.succeed(o));
            }
        });
    }

    @Override
    public void getAllScenes(int pageNum, int pageSize, String catalogId,
                             ApiCallback<LocalIntelligenceCollection> callback,
                             int pageLimit) {
        if (null == getModule()) {
            if (null != callback) {
                // This method takes an ApiCallback directly, so the missing-module failure is
                // reported with code -1 and a message instead of an Exception.
                callback.onFail(-1, "Module to use was not registered before: "
                        + IIntelligenceModule.class.getName());
            }
            return;
        }
        ALog.d(TAG, "getSceneList() called with: pageNum = [" + pageNum + "], pageSize = [" + pageSize + "], callback = [" + callback + "]");
        IIntelligenceModule module = getModule();
        // The caller's callback is handed straight to the module, so results arrive in the
        // module's own LocalIntelligenceCollection form with no ResponseModel wrapping. Note the
        // argument order here: catalogId first, then paging values, then pageLimit.
        module.getSceneAndAutomationList(catalogId, pageNum, pageSize, pageLimit, callback);
    }

    @Override
    public void getSceneFailLogDetail(int pageNum, int pageSize, String identifier, String catalogId, Map extra, final IIntelligenceCallback callback) {
        if (null == getModule()) {
            if (null != callback) {
                callback.onFail(new Exception("Module to use was not registered before: "
                        + IIntelligenceModule.class.getName()));
            }
            return;
        }

        ALog.d(TAG, "getSceneFailLogDetail() called with: pageNum = [" + pageNum + "], pageSize = [" + pageSize + "], logId = [" + identifier + "], sceneId = [" + catalogId + "], extra = [" + extra + "], callback = [" + callback + "]");
        // Defaults to 0 when extra carries no usable time.
        long time = 0;

        // Any failure falls back to the default 0: extra being null, the "time" key being missing
        // (unboxing null), or a value that is not a Long. For example, {"time": 5L} gives 5, but
        // {"time": 5} holds an Integer, fails the cast and leaves time at 0.
        try {
            time = (Long) extra.get("time");
        } catch (Exception e) {
            // ignored
        }

        IIntelligenceModule module = getModule();
        module.fetchIntelligentFailedLog(identifier, catalogId, time, pageNum, pageSize, new ApiCallback<SceneLogFailDetailList>() {
            @Override
            public void onFail(int i, String s) {
                callback.onFail(new Exception(s));
            }

            @Override
            public void onSuccess(SceneLogFailDetailList sceneLogFailDetailList) {
                callback.onSuccess(ResponseModel.succeed(sceneLogFailDetailList));
            }
        });
    }

    @Override
    public void getSceneInfo(String sceneId, String handleId, final IIntelligenceCallback callback) {
        if (null == getModule()) {
            if (null != callback) {
                callback.onFail(new Exception("Module to use was not registered before: "
                        + IIntelligenceModule.class.getName()));
            }
            return;
        }

        ALog.d(TAG, "getSceneInfo() called with: sceneId = [" + sceneId + "], callback = [" + callback + "]");
        IIntelligenceModule module = getModule();
        // handleId is forwarded untouched next to sceneId; this method does not check either
        // value.
        module.getIntelligenceInfo(sceneId, handleId, new ApiCallback<IntelligenceInfo>() {
            @Override
            public void onFail(int i, String s) {
                callback.onFail(new Exception(s));
            }

            @Override
            public void onSuccess(IntelligenceInfo sceneInfo) {
                callback.onSuccess(ResponseModel.succeed(sceneInfo));
            }
        });
    }

    @Override
    public void getSceneList(int pageNum, int pageSize, String catalogId, String homeId, Map extra,
                             final IIntelligenceCallback callback) {
        if (null == getModule()) {
            if (null != callback) {
                callback.onFail(new Exception("Module to use was not registered before: "
                        + IIntelligenceModule.class.getName()));
            }
            return;
        }
        ALog.d(TAG, "getSceneList() called with: pageNum = [" + pageNum + "], pageSize = [" +
                pageSize + "], catalogId = [" + catalogId + "], extra = [" + extra + "], callback = [" + callback + "]");
        IIntelligenceModule module = getModule();

        // One adapter serves both branches below, since both list calls yield an IntelligenceList.
        ApiCallback<IntelligenceList> apiCallback = new ApiCallback<IntelligenceList>() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(new Exception(msg));
            }

            @Override
            public void onSuccess(IntelligenceList result) {
                callback.onSuccess(ResponseModel.succeed(result));
            }
        };
        // catalogId "1" selects the automation list; any other value, null included, selects the
        // scene list, because "1".equals never throws on null. So "1" fetches automations, while
        // "0" or null fetch scenes. extra is only logged.
        if ("1".equals(catalogId)) {
            module.getAutomationList(homeId, pageNum, pageSize, apiCallback);
        } else {
            module.getSceneList(homeId, pageNum, pageSize, apiCallback);
        }
    }

    @Override
    public void getSceneListInHome(int pageNum, int pageSize, String catalogId, String homeId, Map extra,
                                   ApiCallback<LocalIntelligenceList> callback,
                                   int pageLimit) {
        if (null == getModule()) {
            if (null != callback) {
                callback.onFail(-1,
                        "Module to use was not registered before: " + IIntelligenceModule.class.getName());
            }
            return;
        }

        ALog.d(TAG, "getSceneList() called with: pageNum = [" + pageNum + "], pageSize = [" +
                pageSize + "], catalogId = [" + catalogId + "], extra = [" + extra + "], callback = [" + callback + "]");

        IIntelligenceModule module = getModule();

        // Same "1"-means-automation rule as getSceneList, but the caller's ApiCallback and
        // pageLimit go straight to the module, so results are the unwrapped LocalIntelligenceList.
        if ("1".equals(catalogId)) {
            module.getAutomationList(homeId, pageNum, pageSize, pageLimit, callback);
        } else {
            module.getSceneList(homeId, pageNum, pageSize, pageLimit, callback);
        }
    }

    @Override
    public void getSceneLogList(int pageNum, int pageSize, long endTime, final IIntelligenceCallback callback) {
        if (null == getModule()) {
            if (null != callback) {
                callback.onFail(new Exception("Module to use was not registered before: "
                        + IIntelligenceModule.class.getName()));
            }
            return;
        }

        ALog.d(TAG, "getSceneLogList() called with: pageNum = [" + pageNum + "], pageSize = [" + pageSize + "], nowTime = [" + endTime + "], callback = [" + callback + "]");
        IIntelligenceModule module = getModule();
        // endTime is sent third, after the paging values, as the upper bound the module uses for
        // the log page.
        module.fetchIntelligentLogList(pageNum, pageSize, endTime, new ApiCallback<SceneLogList>() {
            @Override
            public void onFail(int i, String s) {
                callback.onFail(new Exception(s));
            }

            @Override
            public void onSuccess(SceneLogList sceneLogList) {
                callback.onSuccess(ResponseModel.succeed(sceneLogList));
            }
        });
    }

    @Override
    public void getSceneNoticeThingAbility(String iotId, IIntelligenceCallback callback) {
        // The intelligence module must be registered even though this method sends its own HTTP
        // request and never uses the module.
        if (null == getModule()) {
            if (null != callback) {
                callback.onFail(new Exception("Module to use was not registered before: "
                        + IIntelligenceModule.class.getName()));
            }
            return;
        }

        ALog.d(TAG, "getSceneNoticeThingAbility() called with: iotId = [" + iotId + "], callback = [" + callback + "]");
        //参数
        if (TextUtils.isEmpty(iotId)) {
            // An empty or null iotId fails before any request is built, so no network call is
            // made.
            if (null != callback) {
                callback.onFail(new Exception("iotId invalid."));
            }
            ALog.e(TAG, "getSceneNoticeThingAbility iotId invalid.");
            return;
        }

        // The only parameter sent to the notice-ability endpoint is the device's iotId.
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);

        IoTRequest request = getRequest("/scene/device/alarm/info/list", "1.0.3", params);
        send(request, callback);
    }

    @Override
    public void getSceneNoticeThingList(int pageNum, int pageSize, boolean lastPage, IIntelligenceCallback callback) {
        if (null == getModule()) {
            if (null != callback) {
                callback.onFail(new Exception("Module to use was not registered before: "
                        + IIntelligenceModule.class.getName()));
            }
            return;
        }

        ALog.d(TAG, "getSceneNoticeThingList() called with: pageNum = [" + pageNum + "], pageSize = [" + pageSize + "], authType = [" + lastPage + "], callback = [" + callback + "]");
        //参数
        if (pageNum < 1 || pageSize < 1) {
            // Both paging values are 1-based. pageNum 0 or pageSize 0 is rejected here, while
            // pageNum 1 with pageSize 20 passes through unchanged.
            if (null != callback) {
                callback.onFail(new Exception("pageNum or pageSize invalid."));
            }
            ALog.e(TAG, "getSceneNoticeThingList pageNum or pageSize invalid.");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // The boolean lastPage is sent under the key "authType"; the server reads it by that key.
        params.put("authType", lastPage);

        IoTRequest request = getRequest("/scene/enable/notice/alarm/device/list", "1.0.3", params);
        send(request, callback);
    }

    @Override
    @Deprecated
    public void getSceneThingAbility(String iotId, int type, IIntelligenceCallback callback) {
        if (null == getModule()) {
            if (null != callback) {
                callback.onFail(new Exception("Module to use was not registered before: "
                        + IIntelligenceModule.class.getName()));
            }
            return;
        }

        ALog.d(TAG, "getSceneThingAbility() called with: iotId = [" + iotId + "], flowType = [" + type + "], callback = [" + callback + "]");
        //参数
        if (TextUtils.isEmpty(iotId)) {
            if (null != callback) {
                callback.onFail(new Exception("iotId invalid."));
            }
            ALog.e(TAG, "getSceneThingAbility iotId invalid.");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        // flowType is sent as an integer next to iotId to the older ability endpoint, which uses
        // API version 1.0.2, not the 1.0.3 used by the notice endpoints.
        params.put("flowType", type);

        IoTRequest request = getRequest("/iotid/scene/ability/list", "1.0.2", params);
        send(request, callback);
    }

    @Override
    public void getSceneThingAbilityWithTSL(String iotId, int type, final IIntelligenceCallback callback) {
        if (null == getModule()) {
            if (null != callback) {
                callback.onFail(new Exception("Module to use was not registered before: "
                        + IIntelligenceModule.class.getName()));
            }
            return;
        }

        IIntelligenceModule module = getModule();
        // An empty string is passed as the model version. The four-argument overload below passes
        // the caller's modelVersion in that slot instead.
        module.fetchDeviceCapabilityListAndTSL(iotId, type, "", new ApiCallback<ThingAbilityWithTslResponse>() {
            @Override
            public void onFail(int i, String s) {
                callback.onFail(new Exception(s));
            }

            @Override
            public void onSuccess(ThingAbilityWithTslResponse thingAbilityWithTslResponse) {
                callback.onSuccess(ResponseModel.succeed(thingAbilityWithTslResponse));
            }
        });
    }

    @Override
    public void getSceneThingList(int pageNum, int pageSize, int flowType, String homeId, final IIntelligenceCallback callback) {
        if (null == getModule()) {
            if (null != callback) {
                callback.onFail(new Exception("Module to use was not registered before: "
                        + IIntelligenceModule.class.getName()));
            }
            return;
        }

        ALog.d(TAG, "getSceneThingList() called with: pageNum = [" + pageNum + "], pageSize = [" + pageSize + "], flowType = [" + flowType + "], callback = [" + callback + "]");
        IIntelligenceModule module = getModule();
        // The scene type slot is passed as an empty string. The overload taking sceneType passes
        // the caller's value there instead.
        module.fetchIntelligenceThingList(homeId, flowType, "", pageNum, pageSize, new ApiCallback<DeviceSnippetList>() {
            @Override
            public void onFail(int i, String s) {
                callback.onFail(new Exception(s));
            }

            @Override
            public void onSuccess(DeviceSnippetList deviceSnippetList) {
                callback.onSuccess(ResponseModel.succeed(deviceSnippetList));
            }
        });
    }

    @Override
    public void getSceneWeatherLocation(float longitude, float latitude, final IIntelligenceCallback callback) {
        // Location lookups go through the home module, not the intelligence module, so this method
        // makes no intelligence-module check.
        IHomeModule homeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
        // When no home module is registered, the method returns without calling the callback at
        // all, so the caller receives neither success nor failure.
        if (null != homeModule) {
            homeModule.getLocationInfo(longitude, latitude, new ApiCallback<LocationInfoResponse>() {
                @Override
                public void onFail(int code, String msg) {
                    callback.onFail(new Exception(msg));
                }

                @Override
                public void onSuccess(LocationInfoResponse result) {
                    // An exception thrown while wrapping the LocationInfoResponse or inside the
                    // caller's onSuccess is sent to onFail.
                    try {
                        callback.onSuccess(ResponseModel.succeed(result));
                    } catch (Exception e) {
                        callback.onFail(e);
                    }
                }
            });
        }
    }

    @Override
    public void queryDelayedLogDetail(int pageNum, int pageSize, String logId, String identifier, long executeTime, final IIntelligenceCallback callback) {
        if (null == getModule()) {
            if (null != callback) {
                callback.onFail(new Exception("Module to use was not registered before: "
                        + IIntelligenceModule.class.getName()));
            }
            return;
        }

        ALog.d(TAG, "queryDelayedLogDetail() called with: pageNum = [" + pageNum + "], pageSize = [" + pageSize + "], logId = [" + logId + "], sceneId = [" + identifier + "], time = [" + executeTime + "], callback = [" + callback + "]");
        IIntelligenceModule module = getModule();
        // The module takes logId before identifier, then the paging values, with executeTime last,
        // which differs from this method's own parameter order.
        module.fetchIntelligenceExecuteLog(logId, identifier, pageNum, pageSize, executeTime, new ApiCallback<SceneLogDelayedDetail>() {
            @Override
            public void onSuccess(SceneLogDelayedDetail detail) {
                callback.onSuccess(ResponseModel.succeed(detail));
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(new Exception(msg));
            }
        });
    }

    @Override
    public void querySceneWeatherLocation(final String queryPattern, final IIntelligenceCallback callback) {
        //参数
        if (TextUtils.isEmpty(queryPattern)) {
            // An empty or null queryPattern is rejected before the home module is looked up.
            if (null != callback) {
                callback.onFail(new Exception("queryPattern invalid."));
            }
            ALog.e(TAG, "getSceneNoticeThingAbility iotId invalid.");
            return;
        }

        // As with getSceneWeatherLocation, a missing home module ends the call with no callback
        // invoked.
        IHomeModule module = ModuleManager.getInstance().getModule(IHomeModule.class);
        if (null != module) {
            module.queryLocationInfo(queryPattern, new ApiCallback<QueryLocationInfoResponse>() {
                @Override
                public void onSuccess(QueryLocationInfoResponse result) {
                    try {
                        // Only the response's data payload is wrapped, not the whole
                        // QueryLocationInfoResponse. A null result, or any exception from the
                        // caller's onSuccess, is caught and sent to onFail.
                        ResponseModel responseModel = ResponseModel.succeed(result.getData());
                        Map<String, Object> params = new HashMap<>();
                        params.put("queryPattern", queryPattern);
                        // The query text is attached as requestParams, matching what
                        // toResponseModel does for direct requests, so a consumer can pair each
                        // result with the pattern that produced it.
                        responseModel.requestParams = params;
                        callback.onSuccess(responseModel);
                    } catch (Exception e) {
                        callback.onFail(e);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    callback.onFail(new Exception(msg));
                }
            });
        }
    }

    @Override
    public void reorderScene(String catalogId, String authType, String sceneId, int direction, final IIntelligenceCallback callback) {
        if (null == getModule()) {
            if (null != callback) {
                callback.onFail(new Exception("Module to use was not registered before: "
                        + IIntelligenceModule.class.getName()));
            }
            return;
        }

        ALog.d(TAG, "reorderScene() called with: homeId = [" + authType + "], callback = [" + callback + "]");
        IIntelligenceModule module = getModule();
        // The module expects sceneId first and catalogId third, the reverse of this method's
        // parameter order; authType and direction pass through unchanged.
        module.reorderIntelligenceList(sceneId, authType, catalogId, direction, new ApiCallback() {
            @Override
            public void onFail(int i, String s) {
                callback.onFail(new Exception(s));
            }

            @Override
            public void onSuccess(Object o) {
                callback.onSuccess(ResponseModel.succeed(o));
            }
        });
    }

    @Override
    public void sceneDeviceOfflineCheck(String iotId, final IIntelligenceCallback callback) {
        if (null == getModule()) {
            if (null != callback) {
                callback.onFail(new Exception("Module to use was not registered before: "
                        + IIntelligenceModule.class.getName()));
            }
            return;
        }

        // The caller's iotId is forwarded unchecked; the module's CheckOfflineDeviceResponse is
        // wrapped whole.
        getModule().isDeviceOffline(iotId, new ApiCallback<CheckOfflineDeviceResponse>() {
            @Override
            public void onFail(int i, String s) {
                callback.onFail(new Exception(s));
            }

            @Override
            public void onSuccess(CheckOfflineDeviceResponse checkOfflineDeviceResponse) {
                callback.onSuccess(ResponseModel.succeed(checkOfflineDeviceResponse));
            }
        });
    }

    @Override
    public void updateAutoSceneSwitch(Intelligence info, final IIntelligenceCallback callback) {
        if (null == getModule()) {
            if (null != callback) {
                callback.onFail(new Exception("Module to use was not registered before: "
                        + IIntelligenceModule.class.getName()));
            }
            return;
        }
        ALog.d(TAG, "updateAutoSceneSwitch() called with: sceneInfo = [" + info + "], callback = [" + callback + "]");
        IIntelligenceModule module = getModule();
        // Only the id and enable fields of info are sent, so info must be non-null; any other
        // changes in it are not sent by this call.
        module.setSceneSwitch(info.id, info.enable, new ApiCallback() {
            @Override
            public void onFail(int i, String s) {
                callback.onFail(new Exception(s));
            }

            @Override
            public void onSuccess(Object o) {
                callback.onSuccess(ResponseModel.succeed(o));
            }
        });
    }

    @Override
    public void updateScene(IntelligenceInfo info, final IIntelligenceCallback callback) {
        if (null == getModule()) {
            if (null != callback) {
                callback.onFail(new Exception("Module to use was not registered before: "
                        + IIntelligenceModule.class.getName()));
            }
            return;
        }

        ALog.d(TAG, "updateScene() called with: sceneInfo = [" + info + "], callback = [" + callback + "]");
        IIntelligenceModule module = getModule();
        // The reBind flag is read from info and passed as its own argument beside the full info
        // object.
        module.updateIntelligence(info, info.reBind, new ApiCallback() {
            @Override
            public void onFail(int i, String s) {
                callback.onFail(new Exception(s));
            }

            @Override
            public void onSuccess(Object o) {
                callback.onSuccess(ResponseModel.succeed(o));
            }
        });
    }

    @Override
    public void getSceneThingAbilityWithTSL(String iotId, int type, String modelVersion,
                                            final IIntelligenceCallback callback) {
        if (null == getModule()) {
            if (null != callback) {
                callback.onFail(new Exception("Module to use was not registered before: "
                        + IIntelligenceModule.class.getName()));
            }
            return;
        }

        ALog.d(TAG, "getSceneThingAbilityWithTSL() called with: iotId = [" + iotId + "], flowType = [" + type + "], callback = [" + callback + "]");
        IIntelligenceModule module = getModule();
        // The caller's modelVersion fills the slot that the three-argument overload fills with an
        // empty string; otherwise the two overloads behave the same, apart from the debug log
        // here.
        module.fetchDeviceCapabilityListAndTSL(iotId, type, modelVersion, new ApiCallback<ThingAbilityWithTslResponse>() {
            @Override
            public void onFail(int i, String s) {
                callback.onFail(new Exception(s));
            }

            @Override
            public void onSuccess(ThingAbilityWithTslResponse thingAbilityWithTslResponse) {
                callback.onSuccess(ResponseModel.succeed(thingAbilityWithTslResponse));
            }
        });
    }

    @Override
    public void getSceneThingList(int pageNum, int pageSize, int flowType, String homeId, String sceneType, final IIntelligenceCallback callback) {
        if (null == getModule()) {
            if (null != callback) {
                callback.onFail(new Exception("Module to use was not registered before: "
                        + IIntelligenceModule.class.getName()));
            }
            return;
        }
        ALog.d(TAG, "getSceneThingList() called with: pageNum = [" + pageNum + "], pageSize = [" + pageSize + "], flowType = [" + flowType + "], callback = [" + callback + "]");
        IIntelligenceModule module = getModule();
        // homeId, flowType and sceneType fill the same slots as in the other getSceneThingList
        // overload, which passes an empty string for sceneType.
        module.fetchIntelligenceThingList(homeId, flowType, sceneType, pageNum, pageSize, new ApiCallback<DeviceSnippetList>() {
            @Override
            public void onFail(int i, String s) {
                callback.onFail(new Exception(s));
            }

            @Override
            public void onSuccess(DeviceSnippetList deviceSnippetList) {
                callback.onSuccess(ResponseModel.succeed(deviceSnippetList));
            }
        });
    }
}
