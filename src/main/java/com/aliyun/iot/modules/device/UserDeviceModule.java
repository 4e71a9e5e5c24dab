/*
 * Turns each device call into a request object, fills its fields from the arguments and hands it,
 * together with the caller's callback, to the RequestDispatcher singleton. Results come back
 * through that callback, not as return values. queryShareDeviceList is the one exception: it goes
 * through DataManager with a mode chosen by the caller. subDeviceListQueryAll builds on
 * subDeviceListQuery, chaining requests for pages of 20 into one collected response. The only
 * module state is an init flag that initModule sets.
 */
package com.aliyun.iot.modules.device;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.modules.api.IUserDeviceModule;
import com.aliyun.iot.modules.api.device.response.DeviceShareUserListQueryResponse;
import com.aliyun.iot.modules.api.device.response.ShareDeviceQueryResponse;
import com.aliyun.iot.modules.api.device.response.SubDeviceListQueryResponse;
import com.aliyun.iot.modules.api.device.response.UserDeviceQueryResponse;
import com.aliyun.iot.modules.base.InitConfig;
import com.aliyun.iot.modules.device.request.DeviceOwnedUnBindShareRequest;
import com.aliyun.iot.modules.device.request.DeviceRenameRequest;
import com.aliyun.iot.modules.device.request.DeviceUserListQueryRequest;
import com.aliyun.iot.modules.device.request.QueryShareDeviceRequest;
import com.aliyun.iot.modules.device.request.ShareDeviceReorderRequest;
import com.aliyun.iot.modules.device.request.ShareDeviceRequest;
import com.aliyun.iot.modules.device.request.SubDeviceListQueryRequest;
import com.aliyun.iot.modules.device.request.UCUnbindAccountAndDevRequest;
import com.aliyun.iot.modules.device.request.UserDeviceQueryRequest;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.RequestDispatcher;

public class UserDeviceModule implements IUserDeviceModule {


    /**
     * Starts false and only initModule sets it to true; nothing here resets it.
     */
    public boolean isInit;

    @Override
    public InitConfig getModuleInitConfig() {
        // Returns null, as do getModuleName and getModuleUrl, so this module supplies no config,
        // name or URL.
        return null;
    }

    @Override
    public String getModuleName() {
        return null;
    }

    @Override
    public String getModuleUrl() {
        return null;
    }

    @Override
    public boolean isModuleInitialized() {
        return isInit;
    }

    @Override
    public void initModule() {
        isInit = true;
    }

    @Override
    public void allUserDevcieQuery(int pageNo, int pageSize, ApiCallback<UserDeviceQueryResponse> apiCallback) {
        // Passes null for node type, home, excluded room and product key, so those request fields
        // stay null and only paging is set.
        userDevcieQuery(null,null,null,null,pageNo,pageSize,apiCallback);
    }

    @Override
    public void userDevcieQuery(String deviceNodeType, String homeId, String exculdeRoomId, String productKey, int pageNo, int pageSize, ApiCallback<UserDeviceQueryResponse> apiCallback) {
        UserDeviceQueryRequest request = new UserDeviceQueryRequest();
        request.setDeviceNodeType(deviceNodeType);
        request.setHomeId(homeId);
        request.setExculdeRoomId(exculdeRoomId);
        request.setProductKey(productKey);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        // The response or the failure reaches apiCallback through the dispatcher; this method
        // itself returns nothing.
        RequestDispatcher.getInstance().send(request, apiCallback);
    }

    @Override
    public void subDeviceListQuery(String geteWayIotId, int pageNo, int pageSize, ApiCallback<SubDeviceListQueryResponse> apiCallback) {
        SubDeviceListQueryRequest request = new SubDeviceListQueryRequest();
        request.setIotId(geteWayIotId);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        RequestDispatcher.getInstance().send(request, apiCallback);
    }

    /**
     * Fetches one page of 20 for the gateway, appends it to allResponse, and recurses with the
     * next page number from inside the success callback. allResponse is shared by the whole chain,
     * and its list must already be non-null, which subDeviceListQueryAll arranges.
     */
    private void subDeviceListQueryAllImp(final SubDeviceListQueryResponse allResponse, final String geteWayIotId, final int reurstPageNo, final ApiCallback<SubDeviceListQueryResponse> apiDataCallBack){
        subDeviceListQuery(geteWayIotId, reurstPageNo, 20, new ApiCallback<SubDeviceListQueryResponse>() {
            @Override
            public void onSuccess(SubDeviceListQueryResponse data) {
                // A null response, a null list or an empty page ends paging and reports what has
                // been collected so far, which can be an empty list.
                if(data != null && data.getList() != null && data.getList().size() > 0) {
                    allResponse.getList().addAll(data.getList());

                    //如果返回满数据，并且总数据量没满，则继续请求
                    if (data.getList().size() == 20 && allResponse.getList().size() < data.getTotal() ){
                        // Example with total 45: pages 1 and 2 each bring 20, so the count is 20
                        // and then 40, both below 45. Page 3 brings 5, which is not a full page,
                        // so all 45 are reported. With total 40, page 2 brings the count to 40, no
                        // longer below the total, so no third request is sent.
                        subDeviceListQueryAllImp(allResponse,geteWayIotId,reurstPageNo+1,apiDataCallBack);
                    }else{
                        if(apiDataCallBack != null) {
                            apiDataCallBack.onSuccess(allResponse);
                        }
                    }
                }else{
                    if(apiDataCallBack != null) {
                        apiDataCallBack.onSuccess(allResponse);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure on any page reports only the error code and message; the pages
                // gathered before it are not passed on.
                if(apiDataCallBack != null) {
                    apiDataCallBack.onFail(code,msg);
                }
            }
        });
    }

    @Override
    public void subDeviceListQueryAll(String geteWayIotId, ApiCallback<SubDeviceListQueryResponse> apiCallback) {
        // Gives the chain a fresh accumulator with an empty list so addAll has a target, then
        // starts paging at page 1.
        SubDeviceListQueryResponse newResponse = new SubDeviceListQueryResponse();
        newResponse.setList(new ArrayList<>());
        subDeviceListQueryAllImp(newResponse,geteWayIotId,1,apiCallback);
    }

    @Override
    public void shareDeviceForEmail(String account, List<String> iotIds, ApiCallback apiCallback) {
        ShareDeviceRequest request = new ShareDeviceRequest();
        request.setAccountAttr(account);
        request.setIotIdList(iotIds);
        // The account type is fixed by the method chosen: EMAIL here and MOBILE below, where a
        // location code is sent as well.
        request.setAccountAttrType("EMAIL");
        RequestDispatcher.getInstance().send(request, apiCallback);
    }

    @Override
    public void shareDeviceForMobile(String account, List<String> iotIds, String mobileLocationCode, ApiCallback apiCallback) {
        ShareDeviceRequest request = new ShareDeviceRequest();
        request.setAccountAttr(account);
        request.setIotIdList(iotIds);
        request.setMobileLocationCode(mobileLocationCode);
        request.setAccountAttrType("MOBILE");
        RequestDispatcher.getInstance().send(request, apiCallback);
    }

    @Override
    public void delShareDevice(String iotId, ApiCallback apiCallback) {
        UCUnbindAccountAndDevRequest request = new UCUnbindAccountAndDevRequest();
        request.setIotId(iotId);
        RequestDispatcher.getInstance().send(request, apiCallback);
    }

    @Override
    public void deviceRename(String iotId, String name, ApiCallback apiCallback) {
        DeviceRenameRequest request = new DeviceRenameRequest();
        request.setIotId(iotId);
        request.setNickName(name);
        RequestDispatcher.getInstance().send(request, apiCallback);
    }

    @Override
    public void deviceShareUserListQuery(String iotId, int pageNo, int pageSize, ApiCallback<DeviceShareUserListQueryResponse> apiCallback) {
        DeviceUserListQueryRequest request = new DeviceUserListQueryRequest();
        request.setPageSize(pageSize);
        request.setPageNo(pageNo);
        request.setIotId(iotId);
        // Owned is always sent as 0 from here; callers cannot set it.
        request.setOwned(0);
        RequestDispatcher.getInstance().send(request, apiCallback);
    }

    @Override
    public void queryShareDeviceList(int pageNo, int pageSize, String propertyIdentifiers, int mode, ApiCallback<ShareDeviceQueryResponse> apiCallback) {
        QueryShareDeviceRequest request = new QueryShareDeviceRequest();
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        // The identifiers arrive as JSON array text and are parsed with fastjson; null or empty
        // text leaves the request field unset.
        if (propertyIdentifiers != null && !TextUtils.isEmpty(propertyIdentifiers)) {
            request.setPropertyIdentifiers(JSON.parseArray(propertyIdentifiers));
        }
        // mode is passed unchanged to DataManager.get, which handles this request instead of the
        // dispatcher.
        DataManager.get(request, apiCallback, mode);
    }
    
    @Override
    public void shareDeviceReorder(String iotId, int targetOrder, ApiCallback apiCallback) {
        ShareDeviceReorderRequest request = new ShareDeviceReorderRequest();
        request.setIotId(iotId);
        request.setTargetOrder(targetOrder);
        // targetOrder is forwarded as given; no range check happens here.
        RequestDispatcher.getInstance().send(request, apiCallback);
    }

    @Override
    public void deviceOwnedUnBindShare(List<String> iotIds, String targetIdentityId, ApiCallback apiCallback) {
        DeviceOwnedUnBindShareRequest request = new DeviceOwnedUnBindShareRequest();
        request.setIotIdList(iotIds);
        request.setTargetIdentityId(targetIdentityId);
        // One request covers all listed devices for the single target identity.
        RequestDispatcher.getInstance().send(request, apiCallback);
    }
}
