/*
 * Exposes the control-group API as a module. Each public call copies its arguments into a request
 * object and hands it either to RequestDispatcher.send (the changes and the paged device and
 * product-key lists) or to DataManager.get with the caller's strategy (the home and member-device
 * listings). The two ...All methods start an empty accumulator and walk pages of 20 through the
 * single-page query, so every page request takes the same path as a direct call. Results and
 * failures reach the caller only through the ApiCallback passed in. initModule just flips a flag,
 * since isInit is the module's only state.
 */
package com.aliyun.iot.modules.controlgroup;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.modules.api.IControlGroupModule;
import com.aliyun.iot.modules.api.controlgroup.response.ControlGroupDeviceQueryResponse;
import com.aliyun.iot.modules.api.controlgroup.response.ControlGroupPKListQueryResponse;
import com.aliyun.iot.modules.api.controlgroup.response.CreateControlGroupDeviceListQueryResponse;
import com.aliyun.iot.modules.api.controlgroup.response.HomeControlGroupQueryResponse;
import com.aliyun.iot.modules.base.InitConfig;
import com.aliyun.iot.modules.controlgroup.request.ControlGroupDeviceListUpdataRequest;
import com.aliyun.iot.modules.controlgroup.request.ControlGroupRenameRequest;
import com.aliyun.iot.modules.controlgroup.request.ControlGroupReorderRequest;
import com.aliyun.iot.modules.controlgroup.request.CreateControlGroupDeviceListQueryRequest;
import com.aliyun.iot.modules.controlgroup.request.CreateControlGroupPKListQueryRequest;
import com.aliyun.iot.modules.controlgroup.request.CreateControlGroupRequest;
import com.aliyun.iot.modules.controlgroup.request.DeleteControlGroupRequest;
import com.aliyun.iot.modules.controlgroup.request.DeviceInControlGroupQueryRequest;
import com.aliyun.iot.modules.controlgroup.request.HomeControlGroupQueryRequest;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.RequestDispatcher;

public class ControlGroupModule implements IControlGroupModule {
    @Override
    public String getModuleName() {
        return null;
    }

    @Override
    public String getModuleUrl() {
        return null;
    }

    /**
     * Returning null puts this module in ModuleManager's INIT_NOW group with no dependencies and
     * makes its initModule run on the main thread.
     */
    @Override
    public InitConfig getModuleInitConfig() {
        return null;
    }

    /**
     * Set only by initModule. ModuleManager reads it through isModuleInitialized to avoid queuing
     * initialization again.
     */
    public boolean isInit;

    @Override
    public void initModule() {
        isInit = true;
    }

    @Override
    public boolean isModuleInitialized() {
        return isInit;
    }


    /**
     * Sends one request for the whole id list; deleteControlGroup reuses this with a one-element
     * list.
     */
    @Override
    public void batchDeleteControlGroup(String homeId, List<String> controlGroupIdList, ApiCallback callback) {
        DeleteControlGroupRequest deleteControlGroupRequest = new DeleteControlGroupRequest();
        deleteControlGroupRequest.setHomeId(homeId);
        deleteControlGroupRequest.setControlGroupIdList(controlGroupIdList);
        RequestDispatcher.getInstance().send(deleteControlGroupRequest, callback);
    }

    @Override
    public void controlGroupDeviceListUpdata(String homeId, String controlGroupId, List<String> iotIdList, ApiCallback callback) {
        ControlGroupDeviceListUpdataRequest controlGroupDeviceListUpdataRequest = new ControlGroupDeviceListUpdataRequest();
        controlGroupDeviceListUpdataRequest.setHomeId(homeId);
        controlGroupDeviceListUpdataRequest.setControlGroupId(controlGroupId);
        controlGroupDeviceListUpdataRequest.setIotIdList(iotIdList);
        RequestDispatcher.getInstance().send(controlGroupDeviceListUpdataRequest, callback);
    }

    @Override
    public void controlGroupRename(String homeId, String controlGroupId, String name, ApiCallback callback) {
        ControlGroupRenameRequest controlGroupRenameRequest = new ControlGroupRenameRequest();
        controlGroupRenameRequest.setHomeId(homeId);
        controlGroupRenameRequest.setControlGroupId(controlGroupId);
        controlGroupRenameRequest.setName(name);
        RequestDispatcher.getInstance().send(controlGroupRenameRequest, callback);
    }

    /**
     * targetOrder is passed through as given; no range check happens here.
     */
    @Override
    public void controlGroupReorder(String homeId, String controlGroupId, int targetOrder, ApiCallback callback) {
        ControlGroupReorderRequest controlGroupReorderRequest = new ControlGroupReorderRequest();
        controlGroupReorderRequest.setHomeId(homeId);
        controlGroupReorderRequest.setControlGroupId(controlGroupId);
        controlGroupReorderRequest.setTargetOrder(targetOrder);
        RequestDispatcher.getInstance().send(controlGroupReorderRequest, callback);
    }

    /**
     * pk is stored in the request's productKey field.
     */
    @Override
    public void createControlGroup(String homeId, String name, String pk, List<String> iotIdList, ApiCallback callback) {
        CreateControlGroupRequest createControlGroupRequest = new CreateControlGroupRequest();
        createControlGroupRequest.setHomeId(homeId);
        createControlGroupRequest.setName(name);
        createControlGroupRequest.setProductKey(pk);
        createControlGroupRequest.setIotIdList(iotIdList);
        RequestDispatcher.getInstance().send(createControlGroupRequest, callback);
    }

    /**
     * Fetches a single page, passing pageNo and pageSize to the request unchanged. The ...All
     * variant calls this with a page size of 20, starting from page 1.
     */
    @Override
    public void createControlGroupDeviceListQuery(String homeId, String pk, int pageNo, int pageSize, ApiCallback<CreateControlGroupDeviceListQueryResponse> callback) {
        CreateControlGroupDeviceListQueryRequest createControlGroupDeviceListQueryRequest = new CreateControlGroupDeviceListQueryRequest();
        createControlGroupDeviceListQueryRequest.setHomeId(homeId);
        createControlGroupDeviceListQueryRequest.setProductKey(pk);
        createControlGroupDeviceListQueryRequest.setPageNo(pageNo);
        createControlGroupDeviceListQueryRequest.setPageSize(pageSize);
        // Always false here, and neither this method nor its paging variant lets callers set it.
        createControlGroupDeviceListQueryRequest.setBoundControlGroup(false);
        RequestDispatcher.getInstance().send(createControlGroupDeviceListQueryRequest, callback);
    }

    // Fetches pages of 20 recursively, collecting them into allResponse until the total is reached
    private void createControlGroupDeviceListQueryAllImp(final String homeId, final String pk, final int pageNo, final CreateControlGroupDeviceListQueryResponse allResponse, final ApiCallback<CreateControlGroupDeviceListQueryResponse> callBack) {
        // The anonymous callback captures this call's pageNo and accumulator. Each response
        // therefore schedules at most one next page, and requests run one after another rather
        // than in parallel.
        createControlGroupDeviceListQuery(homeId, pk, pageNo, 20, new ApiCallback<CreateControlGroupDeviceListQueryResponse>() {
            @Override
            public void onSuccess(CreateControlGroupDeviceListQueryResponse createControlGroupDeviceListQueryResponse) {
                // A null response, a null list or an empty page ends the walk and reports what has
                // been gathered so far, which is an empty list when the first page comes back
                // empty.
                if (createControlGroupDeviceListQueryResponse != null && createControlGroupDeviceListQueryResponse.getDeviceDataList() != null && createControlGroupDeviceListQueryResponse.getDeviceDataList().size() > 0) {
                    allResponse.getDeviceDataList().addAll(createControlGroupDeviceListQueryResponse.getDeviceDataList());
                    allResponse.setTotal(createControlGroupDeviceListQueryResponse.getTotal());
                    // Another page is requested only when this one was full and the gathered count
                    // is still below the latest reported total. With a total of 45, page 1 gives
                    // 20 (20 < 45) and page 2 gives 20 (40 < 45). Page 3 gives 5, which is not 20,
                    // so 45 items are returned. With a total of 40, page 2 brings the count to 40,
                    // which is not below 40, so no third request is sent.
                    if (createControlGroupDeviceListQueryResponse.getDeviceDataList().size() == 20 && allResponse.getDeviceDataList().size() < createControlGroupDeviceListQueryResponse.getTotal()) {
                        createControlGroupDeviceListQueryAllImp(homeId, pk, pageNo + 1, allResponse, callBack);
                    } else {
                        if (callBack != null) {
                            callBack.onSuccess(allResponse);
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.onSuccess(allResponse);
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (callBack != null) {
                    callBack.onFail(code, message);
                }
            }
        });
    }

    @Override
    public void createControlGroupDeviceListQueryAll(String homeId, String pk, ApiCallback<CreateControlGroupDeviceListQueryResponse> callback) {
        // Each call gets a fresh accumulator whose list is created up front, so the paging
        // callback can addAll without a null check. Its total is never set if no page has any
        // items.
        CreateControlGroupDeviceListQueryResponse allResponse = new CreateControlGroupDeviceListQueryResponse();
        allResponse.setDeviceDataList(new ArrayList<>());
        createControlGroupDeviceListQueryAllImp(homeId, pk, 1, allResponse, callback);
    }

    @Override
    public void createControlGroupPKListQuery(String homeId, int pageNo, int pageSize, ApiCallback<ControlGroupPKListQueryResponse> callback) {
        CreateControlGroupPKListQueryRequest createControlGroupPKListQueryRequest = new CreateControlGroupPKListQueryRequest();
        createControlGroupPKListQueryRequest.setHomeId(homeId);
        createControlGroupPKListQueryRequest.setPageNo(pageNo);
        createControlGroupPKListQueryRequest.setPageSize(pageSize);
        RequestDispatcher.getInstance().send(createControlGroupPKListQueryRequest, callback);
    }

    @Override
    public void deleteControlGroup(String homeId, String controlGroupId, ApiCallback callback) {
        // Wraps the single id so that deletion goes through the batch request.
        List<String> groupIdList = new ArrayList<>();
        groupIdList.add(controlGroupId);
        batchDeleteControlGroup(homeId, groupIdList, callback);
    }

    @Override
    public void deviceInControlGroupQuery(String homeId, String controlGroupId, int pageNo, int pageSize, String propertyIdentifiers, int strategy, ApiCallback<ControlGroupDeviceQueryResponse> callback) {
        DeviceInControlGroupQueryRequest deviceInControlGroupQueryRequest = new DeviceInControlGroupQueryRequest();
        deviceInControlGroupQueryRequest.setHomeId(homeId);
        deviceInControlGroupQueryRequest.setControlGroupId(controlGroupId);
        deviceInControlGroupQueryRequest.setPageNo(pageNo);
        deviceInControlGroupQueryRequest.setPageSize(pageSize);
        // propertyIdentifiers must be JSON array text. Null or empty leaves the field unset, and
        // malformed text makes fastjson's parseArray throw before any request is made.
        if (propertyIdentifiers != null && !TextUtils.isEmpty(propertyIdentifiers)) {
            deviceInControlGroupQueryRequest.setPropertyIdentifiers(JSON.parseArray(propertyIdentifiers));
        }
        // Goes through DataManager rather than RequestDispatcher and passes strategy through, so
        // the caller chooses how DataManager serves the request.
        DataManager.get(deviceInControlGroupQueryRequest, callback, strategy);
    }

    // Fetches pages of 20 recursively, collecting them into allResponse until the total is reached
    private void deviceInControlGroupQueryAllForCachImp(final String homeId, final String controlGroupId, final String propertyIdentifiers, final int pageNo, final int strategy, final ControlGroupDeviceQueryResponse allResponse, final ApiCallback<ControlGroupDeviceQueryResponse> callBack) {
        // Same walk as the device-list paging, but every page carries the caller's
        // propertyIdentifiers and strategy. Each page is fetched under the same strategy and
        // parses the identifier string again.
        deviceInControlGroupQuery(homeId, controlGroupId, pageNo, 20, propertyIdentifiers, strategy, new ApiCallback<ControlGroupDeviceQueryResponse>() {
            @Override
            public void onSuccess(ControlGroupDeviceQueryResponse controlGroupDeviceQueryResponse) {
                // Stops on a null response, a null model list or an empty page, and reports the
                // models gathered so far.
                if (controlGroupDeviceQueryResponse != null && controlGroupDeviceQueryResponse.getDeviceModels() != null && controlGroupDeviceQueryResponse.getDeviceModels().size() > 0) {
                    allResponse.getDeviceModels().addAll(controlGroupDeviceQueryResponse.getDeviceModels());
                    allResponse.setTotal(controlGroupDeviceQueryResponse.getTotal());
                    // Continues only while a page is full (20) and the gathered count is below the
                    // newest total. For example, a total of 21 needs page 1 (20 models) and then
                    // page 2 (1 model), after which the short page ends the walk.
                    if (controlGroupDeviceQueryResponse.getDeviceModels().size() == 20 && allResponse.getDeviceModels().size() < controlGroupDeviceQueryResponse.getTotal()) {
                        deviceInControlGroupQueryAllForCachImp(homeId, controlGroupId, propertyIdentifiers, pageNo + 1, strategy, allResponse, callBack);
                    } else {
                        if (callBack != null) {
                            callBack.onSuccess(allResponse);
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.onSuccess(allResponse);
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (callBack != null) {
                    callBack.onFail(code, message);
                }
            }
        });
    }

    @Override
    public void deviceInControlGroupQueryAll(String homeId, String controlGroupId, String propertyIdentifiers, int strategy, ApiCallback<ControlGroupDeviceQueryResponse> callback) {
        // deviceModels is created up front so that addAll works on the first page. The accumulator
        // reaches the callback even when nothing was fetched.
        ControlGroupDeviceQueryResponse allResponse = new ControlGroupDeviceQueryResponse();
        allResponse.setDeviceModels(new ArrayList<>());
        deviceInControlGroupQueryAllForCachImp(homeId, controlGroupId, propertyIdentifiers, 1, strategy, allResponse, callback);
    }

    @Override
    public void homeControlGroupQuery(String homeId, int pageNo, int pageSize, String propertyIdentifiers, int strategy, ApiCallback<HomeControlGroupQueryResponse> callback) {
        HomeControlGroupQueryRequest homeControlGroupQueryRequest = new HomeControlGroupQueryRequest();
        homeControlGroupQueryRequest.setHomeId(homeId);
        homeControlGroupQueryRequest.setPageNo(pageNo);
        homeControlGroupQueryRequest.setPageSize(pageSize);
        // Fixed for every call; unlike pageNo and pageSize, callers cannot vary it.
        homeControlGroupQueryRequest.setElementType("CONTROL_GROUP");
        // Same rule as deviceInControlGroupQuery: the identifiers are parsed from JSON array text
        // and omitted when null or empty.
        if (propertyIdentifiers != null && !TextUtils.isEmpty(propertyIdentifiers)) {
            homeControlGroupQueryRequest.setPropertyIdentifiers(JSON.parseArray(propertyIdentifiers));
        }
        DataManager.get(homeControlGroupQueryRequest, callback, strategy);
    }
}
