/*
 * Declares the operations for scenes and automations: listing, reading, creating, updating,
 * enabling, running, deleting and reordering them, plus device capability lookups and execution
 * logs. Each method returns void and hands its result to the ApiCallback passed last. Three lists
 * come in overload pairs. The form without a type argument takes a callback typed to
 * IntelligenceList, and the form with an int type takes a raw callback.
 */
package com.aliyun.iot.modules.api;

import com.aliyun.iot.modules.api.intelligence.response.CheckOfflineDeviceResponse;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippetList;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceList;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogDelayedDetail;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogFailDetailList;
import com.aliyun.iot.modules.api.intelligence.response.SceneLogList;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

import unnamed.ApiCallback;

/**
 * 智能模块
 */
public interface IIntelligenceModule extends IBaseModule{

    void getAutomationList(String _homeId, int _pageNo, int _pageSize, ApiCallback<IntelligenceList> apiCallback);

    void getSceneAndAutomationList(String _homeId, int type, int _pageNo, int _pageSize, ApiCallback apiCallback);

    /**
     * Only the int type argument separates this from the paged overload above, and its callback
     * carries no response type.
     */
    void getAutomationList(String _homeId, int type, int _pageNo, int _pageSize, ApiCallback apiCallback);

    void getSceneList(String _homeId, int _pageNo, int _pageSize, ApiCallback<IntelligenceList> apiCallback);


    void getSceneList(String _homeId, int type, int _pageNo, int _pageSize, ApiCallback apiCallback);

    void getSceneInfo(String _sceneId, ApiCallback<IntelligenceInfo> apiCallback);

    void getSceneAndAutomationList(String _homeId, int _pageNo, int _pageSize, ApiCallback<IntelligenceList> apiCallback);

    /**
     * Moves an entry by naming its current and target sort values, whereas reorderSceneList and
     * reorderAutomationList take one sort value and an int order.
     */
    void reorderIntelligenceList(String _homeId, String _currentSort, String _targetSort, int _type, ApiCallback apiCallback);

    void reorderSceneList(String _homeId, String _sort, int _intOrde, ApiCallback apiCallback);

    void reorderAutomationList(String _homeId, String _sort, int _intOrder, ApiCallback apiCallback);

    void getAutomationInfo(String _automationId, ApiCallback<IntelligenceInfo> apiCallback);

    void setSceneSwitch(String _sceneId, boolean _enable, ApiCallback apiCallback);

    void executeScene(String _sceneId, ApiCallback _apiCallback);

    void deleteIntelligence(String _intelligenceId, ApiCallback _apiCallback);

    /**
     * Needs the home id separately from the info object; updateIntelligence takes no home id, only
     * the info and an _editing flag.
     */
    void createIntelligence(IntelligenceInfo _intelligenceInfo, String _homeId, ApiCallback _callback);

    void fetchDeviceCapabilityList(String _txt, int _type, ApiCallback apiCallback);

    void fetchDeviceCapabilityListAndTSL(String _txt, int _type, String _productKey, ApiCallback<ThingAbilityWithTslResponse> apiCallback);

    void fetchIntelligenceExecuteLog(String _cloudScene, String _cloudLastTime, int _pageNo, int _pageSize, long _serverTime, ApiCallback<SceneLogDelayedDetail> iApiCallBack);

    void fetchIntelligenceThingList(String _homeId, int _type, String _sceneType, int _currentPage, int _pageSize, ApiCallback<DeviceSnippetList> iApiCallBack);

    void isDeviceOffline(String _iotId, ApiCallback<CheckOfflineDeviceResponse> iApiCallBack);

    /**
     * Takes a last timestamp alongside page number and size; fetchIntelligentFailedLog instead
     * narrows by cloud scene and invocation id with a server time.
     */
    void fetchIntelligentLogList(int _currentPage, int _pageSize, long _lastTimestamp, ApiCallback<SceneLogList> iApiCallBack);

    void fetchIntelligentFailedLog(String _cloudScene, String _cloudInvocationId, long _serverTime, int _executeTypeId, int _pagesize, ApiCallback<SceneLogFailDetailList> iApiCallBack);

    void getIntelligenceInfo(String _homeId, String _intelligenceId, ApiCallback<IntelligenceInfo> iApiCallBack);

    void updateIntelligence(IntelligenceInfo _intelligenceInfo, boolean _editing, ApiCallback _apiCallback);
}
