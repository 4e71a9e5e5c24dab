/*
 * Turns calls on the intelligence-module interface into request objects. Each method fills the
 * fields of a new request from its arguments. It then hands the request and the caller's callback
 * either to RequestDispatcher or, in the overloads that take cachePolicy, to DataManager.get.
 * Results come back through the ApiCallback. Any exception thrown while sending is logged under
 * TAG and turned into callback.onFail with code -1. Reorder and info lookups use one request type
 * for scenes and automations, told apart by fixed group or catalog ids. The only instance state is
 * the isInit flag.
 */
package com.aliyun.iot.modules.intelligence;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.modules.api.IIntelligenceModule;
import com.aliyun.iot.modules.api.intelligence.request.CheckDeviceOfflineRequest;
import com.aliyun.iot.modules.api.intelligence.request.CreateIntelligenceRequest;
import com.aliyun.iot.modules.api.intelligence.request.DeleteIntelligenceRequest;
import com.aliyun.iot.modules.api.intelligence.request.ExecuteSceneRequest;
import com.aliyun.iot.modules.api.intelligence.request.FetchDeviceCapabilityListAndTSLRequest;
import com.aliyun.iot.modules.api.intelligence.request.FetchDeviceCapabilityListRequest;
import com.aliyun.iot.modules.api.intelligence.request.FetchIntelligenceExecuteLogRequest;
import com.aliyun.iot.modules.api.intelligence.request.FetchIntelligenceThingListRequest;
import com.aliyun.iot.modules.api.intelligence.request.FetchIntelligentFailedLogRequest;
import com.aliyun.iot.modules.api.intelligence.request.FetchIntelligentLogListRequest;
import com.aliyun.iot.modules.api.intelligence.request.GetAutomationListRequest;
import com.aliyun.iot.modules.api.intelligence.request.GetIntelligenceInfoRequest;
import com.aliyun.iot.modules.api.intelligence.request.GetSceneAndAutomationRequest;
import com.aliyun.iot.modules.api.intelligence.request.GetSceneListRequest;
import com.aliyun.iot.modules.api.intelligence.request.ReorderIntelligenceRequest;
import com.aliyun.iot.modules.api.intelligence.request.SetSceneSwitchRequest;
import com.aliyun.iot.modules.api.intelligence.request.UpdateIntelligenceRequest;
import com.aliyun.iot.modules.api.intelligence.response.CheckOfflineDeviceResponse;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippetList;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceList;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogDelayedDetail;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogFailDetailList;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogList;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;
import com.aliyun.iot.modules.base.InitConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ApiCallback;
import unnamed.EmptySerializable;
import unnamed.RequestDispatcher;

/**
 * Each request object is created inside the method that sends it and is not kept on the instance,
 * so calls leave nothing behind except what the dispatcher or DataManager may hold.
 */
public class IntelligenceModule implements IIntelligenceModule {
    /**
     * Tag for every log entry written here, including the failure entries in each catch block and
     * both entries written by wrapper.
     */
    public static final String TAG = "ApiHelper";

    /**
     * Set to true only by initModule and never reset to false here. None of the request methods
     * read it, so requests are sent whether or not initModule has run.
     */
    public AtomicBoolean isInit = new AtomicBoolean(false);

    public IntelligenceModule() {
        // Enables the shared RequestDispatcher when the module is constructed, so it is switched
        // on before any send made through this instance; each new instance repeats the call.
        RequestDispatcher.setEnabled(true);
    }

    @Override
    public void initModule() {
        isInit.set(true);
    }

    @Override
    public boolean isModuleInitialized() {
        return isInit.get();
    }

    @Override
    public InitConfig getModuleInitConfig() {
        // Returns null, so callers must handle a missing init config from this module.
        return null;
    }

    @Override
    public String getModuleName() {
        // Returns null rather than a name; callers should not rely on it for lookup or display.
        return null;
    }

    @Override
    public String getModuleUrl() {
        // Returns null; this module supplies no URL.
        return null;
    }

    @Override
    public void getAutomationList(String homeId, int pageNo, int pageSize, ApiCallback<IntelligenceList> callback) {
        GetAutomationListRequest request = new GetAutomationListRequest();
        request.pageNo = pageNo;
        request.pageSize = pageSize;
        request.homeId = homeId;
        try {
            RequestDispatcher.getInstance().send(request, callback);
        } catch (Exception e) {
            // Only exceptions thrown by send itself during this call land here. They reach the
            // caller as code -1 with the exception's localized message, in the same shape as other
            // failures.
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void getSceneAndAutomationList(String homeId, int pageNo, int pageSize, ApiCallback<IntelligenceList> callback) {
        GetSceneAndAutomationRequest request = new GetSceneAndAutomationRequest();
        request.pageNo = pageNo;
        request.pageSize = pageSize;
        request.homeId = homeId;
        try {
            RequestDispatcher.getInstance().send(request, callback);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void getSceneList(String homeId, int pageNo, int pageSize, ApiCallback<IntelligenceList> callback) {
        GetSceneListRequest request = new GetSceneListRequest();
        request.pageNo = pageNo;
        request.pageSize = pageSize;
        request.homeId = homeId;
        try {
            RequestDispatcher.getInstance().send(request, callback);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void getSceneAndAutomationList(String homeId, int pageNo, int pageSize, int cachePolicy, ApiCallback callback) {
        GetSceneAndAutomationRequest request = new GetSceneAndAutomationRequest();
        request.pageNo = pageNo;
        request.pageSize = pageSize;
        request.homeId = homeId;
        try {
            DataManager.get(request, callback, cachePolicy);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void getSceneList(String homeId, int pageNo, int pageSize, int cachePolicy, ApiCallback callback) {
        GetSceneListRequest request = new GetSceneListRequest();
        request.pageNo = pageNo;
        request.pageSize = pageSize;
        request.homeId = homeId;
        try {
            DataManager.get(request, callback, cachePolicy);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void reorderAutomationList(String sceneId, String homeId, int targetOrder, final ApiCallback callback) {
        ReorderIntelligenceRequest requestParams = new ReorderIntelligenceRequest();
        requestParams.groupId = "1";
        requestParams.homeId = homeId;
        requestParams.sceneId = sceneId;
        requestParams.targetOrder = targetOrder;

        try {
            RequestDispatcher.getInstance().send(requestParams, callback);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void reorderIntelligenceList(String sceneId, String homeId, String groupId, int targetOrder, final ApiCallback callback) {
        ReorderIntelligenceRequest requestParams = new ReorderIntelligenceRequest();
        requestParams.groupId = groupId;
        requestParams.homeId = homeId;
        requestParams.sceneId = sceneId;
        requestParams.targetOrder = targetOrder;

        try {
            RequestDispatcher.getInstance().send(requestParams, callback);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void reorderSceneList(String sceneId, String homeId, int targetOrder, final ApiCallback callback) {
        ReorderIntelligenceRequest requestParams = new ReorderIntelligenceRequest();
        requestParams.groupId = "0";
        requestParams.homeId = homeId;
        requestParams.sceneId = sceneId;
        requestParams.targetOrder = targetOrder;

        try {
            RequestDispatcher.getInstance().send(requestParams, callback);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void createIntelligence(IntelligenceInfo intelligenceInfo, String homeId, final ApiCallback callback) {
        CreateIntelligenceRequest request = new CreateIntelligenceRequest();
        request.enable = intelligenceInfo.enable;
        request.name = intelligenceInfo.name;
        request.icon = intelligenceInfo.icon;
        request.iconColor = intelligenceInfo.iconColor;
        request.catalogId = intelligenceInfo.catalogId;
        request.homeId = homeId;
        // Catalog id "1" copies caConditions, mode and sceneType; any other id copies description,
        // triggers and conditions. For example, catalogId "0" with a description and a mode set
        // sends the description and drops the mode.
        if (request.catalogId.equals("1")) {
            // Null sources are skipped, so the request keeps its own default for that field
            // instead of being given null explicitly.
            if (intelligenceInfo.caConditions != null) {
                request.caConditions = intelligenceInfo.caConditions;
            }
            // mode and sceneType are copied even when null, unlike the guarded fields around them.
            request.mode = intelligenceInfo.mode;
            request.sceneType = intelligenceInfo.sceneType;

        } else {
            if (intelligenceInfo.description != null) {
                request.description = intelligenceInfo.description;
            }
            if (intelligenceInfo.triggers != null) {
                request.triggers = intelligenceInfo.triggers;
            }
            if (intelligenceInfo.conditions != null) {
                request.conditions = intelligenceInfo.conditions;
            }
        }
        // Actions are copied in both branches, with no null check.
        request.actions = intelligenceInfo.actions;
        try {
            RequestDispatcher.getInstance().send(request, callback);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void deleteIntelligence(String sceneId, final ApiCallback callback) {
        DeleteIntelligenceRequest request = new DeleteIntelligenceRequest();
        request.sceneId = sceneId;
        try {
            RequestDispatcher.getInstance().send(request, callback);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void updateIntelligence(IntelligenceInfo intelligenceInfo, boolean reBind, final ApiCallback callback) {
        UpdateIntelligenceRequest request = new UpdateIntelligenceRequest();
        request.enable = intelligenceInfo.enable;
        request.name = intelligenceInfo.name;
        request.icon = intelligenceInfo.icon;
        request.iconColor = intelligenceInfo.iconColor;
        request.catalogId = intelligenceInfo.catalogId;
        request.sceneId = intelligenceInfo.sceneId;

        // request body
        if (request.catalogId.equals("1")) {
            if (intelligenceInfo.caConditions != null) {
                request.caConditions = intelligenceInfo.caConditions;
            }
            request.mode = intelligenceInfo.mode;
            request.sceneType = intelligenceInfo.sceneType;
        } else {
            if (intelligenceInfo.triggers != null) {
                request.triggers = intelligenceInfo.triggers;
            }
            if (intelligenceInfo.conditions != null) {
                request.conditions = intelligenceInfo.conditions;
            }
        }
        // Description is copied for every catalog id here, including "1", whereas
        // createIntelligence sends it only when the id is not "1".
        if (intelligenceInfo.description != null) {
            request.description = intelligenceInfo.description;
        }

        request.actions = intelligenceInfo.actions;
        // reBind is passed through as given; nothing in this method reads it.
        request.reBind = reBind;

        try {
            RequestDispatcher.getInstance().send(request, callback);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void getIntelligenceInfo(String sceneId, String catalogId, ApiCallback<IntelligenceInfo> callback) {
        GetIntelligenceInfoRequest request = new GetIntelligenceInfoRequest();
        request.sceneId = sceneId;
        if (!TextUtils.isEmpty(catalogId)) {
            request.catalogId = catalogId;
        }
        try {
            RequestDispatcher.getInstance().send(request, callback);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void getAutomationInfo(String sceneId, ApiCallback<IntelligenceInfo> callback) {
        GetIntelligenceInfoRequest request = new GetIntelligenceInfoRequest();
        request.sceneId = sceneId;
        // "1" is the same catalog id that createIntelligence and updateIntelligence treat as the
        // caConditions, mode and sceneType branch.
        request.catalogId = "1";
        try {
            RequestDispatcher.getInstance().send(request, callback);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void getSceneInfo(String sceneId, ApiCallback<IntelligenceInfo> callback) {
        GetIntelligenceInfoRequest request = new GetIntelligenceInfoRequest();
        request.sceneId = sceneId;
        // "0" takes the other branch in create and update: triggers, conditions and description.
        request.catalogId = "0";
        try {
            RequestDispatcher.getInstance().send(request, callback);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void executeScene(String sceneId, final ApiCallback callback) {

        // Only the sceneId is sent; no home or catalog id is attached to the execute request.
        ExecuteSceneRequest request = new ExecuteSceneRequest();
        request.sceneId = sceneId;

        try {
            RequestDispatcher.getInstance().send(request, callback);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void setSceneSwitch(String sceneId, boolean enable, final ApiCallback callback) {
        // The enable flag is sent as given, so the same call both switches a scene on and off.
        SetSceneSwitchRequest request = new SetSceneSwitchRequest();
        request.sceneId = sceneId;
        request.enable = enable;
        try {
            RequestDispatcher.getInstance().send(request, callback);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void fetchIntelligentLogList(int pageNo, int pageSize, long nowTime, ApiCallback<SceneLogList> callback) {
        // nowTime is a caller-supplied long and is passed unchanged, so the time reference for the
        // log page is chosen by the caller.
        FetchIntelligentLogListRequest request = new FetchIntelligentLogListRequest();
        request.pageNo = pageNo;
        request.pageSize = pageSize;
        request.nowTime = nowTime;
        try {
            RequestDispatcher.getInstance().send(request, callback);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void fetchIntelligentFailedLog(String logId, String sceneId, long time, int pageNo, int pageSize, ApiCallback<SceneLogFailDetailList> callback) {
        // Sends the log id, scene id and time together with paging, all copied without checks.
        FetchIntelligentFailedLogRequest request = new FetchIntelligentFailedLogRequest();
        request.pageNo = pageNo;
        request.pageSize = pageSize;
        request.logId = logId;
        request.sceneId = sceneId;
        request.time = time;
        try {
            RequestDispatcher.getInstance().send(request, callback);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }


    @Override
    public void isDeviceOffline(String iotId, ApiCallback<CheckOfflineDeviceResponse> callback) {
        CheckDeviceOfflineRequest request = new CheckDeviceOfflineRequest();
        // The iotId argument is stored in the request's sceneId field; that is the only field this
        // method sets.
        request.sceneId = iotId;
        try {
            RequestDispatcher.getInstance().send(request, callback);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void fetchIntelligenceExecuteLog(String logId, String sceneId, int pageNo, int pageSize, long time, ApiCallback<SceneLogDelayedDetail> callback) {
        // Same field set as fetchIntelligentFailedLog, but the request type is the execute-log one
        // and the response type is SceneLogDelayedDetail.
        FetchIntelligenceExecuteLogRequest request = new FetchIntelligenceExecuteLogRequest();
        request.pageNo = pageNo;
        request.pageSize = pageSize;
        request.logId = logId;
        request.sceneId = sceneId;
        request.time = time;
        try {
            RequestDispatcher.getInstance().send(request, callback);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void fetchDeviceCapabilityList(String iotId, int filterType, ApiCallback callback) {
        FetchDeviceCapabilityListRequest request = new FetchDeviceCapabilityListRequest();
        // filterType is stored in the request's flowType field.
        request.iotId = iotId;
        request.flowType = filterType;
        try {
            RequestDispatcher.getInstance().send(request, callback);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void fetchDeviceCapabilityListAndTSL(String iotId, int filterType, String sceneCatalogId, ApiCallback<ThingAbilityWithTslResponse> callback) {
        FetchDeviceCapabilityListAndTSLRequest request = new FetchDeviceCapabilityListAndTSLRequest();
        request.iotId = iotId;
        request.flowType = filterType;
        // sceneCatalogId goes into sceneType only when non-empty. TextUtils.isEmpty treats null
        // and "" alike, so neither overwrites the default.
        if (!TextUtils.isEmpty(sceneCatalogId)) {
            request.sceneType = sceneCatalogId;
        }
        try {
            RequestDispatcher.getInstance().send(request, callback);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    @Override
    public void fetchIntelligenceThingList(String homeId, int type, String sceneType, int pageNo, int pageSize, ApiCallback<DeviceSnippetList> callback) {
        FetchIntelligenceThingListRequest request = new FetchIntelligenceThingListRequest();
        request.pageNo = pageNo;
        request.pageSize = pageSize;
        request.flowType = type;
        // sceneType must be non-null: length() is called outside the try block, so null throws to
        // the caller. An empty string leaves the request's sceneType at its default, whereas
        // fetchDeviceCapabilityListAndTSL uses TextUtils.isEmpty for the same kind of check.
        if (sceneType.length() > 0) {
            request.sceneType = sceneType;
        }
        request.homeId = homeId;
        try {
            RequestDispatcher.getInstance().send(request, callback);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }

    // Wraps a callback so that each result is logged before being passed on.
    public <T extends EmptySerializable> ApiCallback<T> wrapper(final ApiCallback<T> callback) {
        // The returned callback holds a reference to the given one and forwards every result to
        // it. The given callback must be non-null, or forwarding throws.
        return new ApiCallback<T>() {
            @Override
            public void onFail(int code, String msg) {
                // Failures are logged at error level with the code and message exactly as
                // received, then forwarded unchanged.
                ALog.e(TAG, "onFail:\n" + " code: " + code + "\n" + "msg: " + msg);
                callback.onFail(code, msg);
            }

            @Override
            public void onSuccess(T o) {
                // The payload is serialized with fastjson and logged at warning level before
                // delegation, so the log entry comes before whatever the wrapped callback does
                // with the result.
                ALog.w(TAG, "onSuccess:\n " + JSON.toJSONString(o));
                callback.onSuccess(o);
            }
        };
    }


    @Override
    public void getAutomationList(String homeId, int pageNo, int pageSize, int cachePolicy, ApiCallback callback) {
        GetAutomationListRequest request = new GetAutomationListRequest();
        request.pageNo = pageNo;
        request.pageSize = pageSize;
        request.homeId = homeId;
        try {
            DataManager.get(request, callback, cachePolicy);
        } catch (Exception e) {
            ALog.e(TAG, e.getMessage());
            callback.onFail(-1, e.getLocalizedMessage());
        }
    }
}
