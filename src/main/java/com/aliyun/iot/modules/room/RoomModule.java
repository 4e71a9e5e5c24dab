/*
 * Implements the room interface by building one request object per call and handing it, with the
 * caller's callback, to one of three senders: RequestDispatcher for single requests, DataManager
 * for the paged room list, and GetAllApiHelper for the "all" list queries. The GetAllApiHelper
 * paths build their request with page number and size 0. They then turn the generic list response
 * into a typed one by copying the paging fields and re-parsing the data as JSON into model
 * objects. Property identifiers arrive as a JSON array string and are parsed before any request is
 * built. The only mutable state is isInit, set by initModule and read by isModuleInitialized; no
 * request method checks it.
 */
package com.aliyun.iot.modules.room;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.modules.api.BaseListDataResponse;
import com.aliyun.iot.modules.api.IRoomModule;
import com.aliyun.iot.modules.api.model.HomeDeviceModel;
import com.aliyun.iot.modules.api.model.RoomModel;
import com.aliyun.iot.modules.api.room.response.GetNotRoomDeviceListResponse;
import com.aliyun.iot.modules.api.room.response.RoomDetailResponse;
import com.aliyun.iot.modules.api.room.response.RoomDeviceListResponse;
import com.aliyun.iot.modules.api.room.response.RoomListQueryResponse;
import com.aliyun.iot.modules.base.InitConfig;
import com.aliyun.iot.modules.home.request.GetAllApiHelper;
import com.aliyun.iot.modules.room.request.CreateRoomRequest;
import com.aliyun.iot.modules.room.request.DeleteRoomRequest;
import com.aliyun.iot.modules.room.request.GetNotRoomDeviceListRequest;
import com.aliyun.iot.modules.room.request.GetRoomDetailRequest;
import com.aliyun.iot.modules.room.request.GetRoomDeviceListRequestRoom;
import com.aliyun.iot.modules.room.request.GetRoomListResquest;
import com.aliyun.iot.modules.room.request.SortRoomListRequest;
import com.aliyun.iot.modules.room.request.SortRoomSingleRequest;
import com.aliyun.iot.modules.room.request.UpdateDeviceHomeAndRoomRequest;
import com.aliyun.iot.modules.room.request.UpdateRoomDeviceRequest;
import com.aliyun.iot.modules.room.request.UpdateRoomRequest;

import java.util.List;

import unnamed.ApiCallback;
import unnamed.RequestDispatcher;

/**
 * 房间管理模块
 */
public class RoomModule implements IRoomModule {
    /**
     * Log tag used when converting a list response into its typed form fails.
     */
    public final String TAG = "RoomModule";
    public boolean isInit = false;
    /**
     * Background value that createRoom sends when the caller gives none; updateRoom does not fall
     * back to it.
     */
    public final String ROOMBACKGROUND_DEFAULT = "room_card_img_default";

    public RoomModule() {
    }

    /**
     * The module supplies no init config, URL or name: these three getters return null, so any
     * caller reading them must handle null.
     */
    @Override
    public InitConfig getModuleInitConfig() {
        return null;
    }

    @Override
    public String getModuleUrl() {
        return null;
    }

    @Override
    public String getModuleName() {
        return null;
    }

    @Override
    public void createRoom(String homeId, String roomName, String backgroudImage, ApiCallback callback) {
        CreateRoomRequest createRoomRequest = new CreateRoomRequest(
                homeId,
                roomName
        );
        // TextUtils.isEmpty treats null and "" alike, so createRoom("h1", "Kitchen", "", cb) sends
        // "room_card_img_default" as the background.
        if (!TextUtils.isEmpty(backgroudImage)) {
            createRoomRequest.setBackgroudImage(backgroudImage);
        } else {
            //使用默认背景图
            createRoomRequest.setBackgroudImage(ROOMBACKGROUND_DEFAULT);
        }
        RequestDispatcher.getInstance().send(createRoomRequest, callback);
    }

    @Override
    public void deleteRoom(String homeId, String roomId, ApiCallback callback) {
        DeleteRoomRequest deleteRoomRequest = new DeleteRoomRequest(homeId, roomId);
        RequestDispatcher.getInstance().send(deleteRoomRequest, callback);
    }

    /**
     * propertyIdentifiers is parsed first, so a string that is not a JSON array makes fastjson
     * throw out of this method before anything is sent.
     */
    @Override
    public void getAllNotRoomDeviceList(String homeId,
                                        String propertyIdentifiers,
                                        final ApiCallback<GetNotRoomDeviceListResponse> apiCallBack) {
        /**
         * 获取房间可添加的设备列表
         */
        JSONArray propertyIdentifiersArray = JSON.parseArray(propertyIdentifiers);

        // Page number and size are fixed at 0 here, while getNotRoomDeviceList passes the caller's
        // values to RequestDispatcher instead.
        GetNotRoomDeviceListRequest getNotRoomDeviceListRequest =
                new GetNotRoomDeviceListRequest(0, 0, homeId, propertyIdentifiersArray);

        GetAllApiHelper getAllApiHelper = new GetAllApiHelper();
        // Adapter callback: failures reach the caller unchanged, and successes are rebuilt as
        // GetNotRoomDeviceListResponse.
        getAllApiHelper.send(getNotRoomDeviceListRequest, new ApiCallback<BaseListDataResponse>() {

            @Override
            public void onFail(int code, String msg) {
                apiCallBack.onFail(code, msg);
            }

            @Override
            public void onSuccess(BaseListDataResponse response) {

                try {
                    GetNotRoomDeviceListResponse getNotRoomDeviceListResponse = new GetNotRoomDeviceListResponse();
                    getNotRoomDeviceListResponse.setTotal(response.getTotal());
                    getNotRoomDeviceListResponse.setPageNo(response.getPageNo());
                    getNotRoomDeviceListResponse.setPageSize(response.getPageSize());
                    // The generic data is serialized back to a JSON string and parsed again as
                    // HomeDeviceModel, so a data list of two device objects becomes a List of two
                    // HomeDeviceModel.
                    getNotRoomDeviceListResponse.setItems(JSON.parseArray(
                            JSON.toJSONString(response.getData()), HomeDeviceModel.class));
                    apiCallBack.onSuccess(getNotRoomDeviceListResponse);
                } catch (Exception e) {

                    // A conversion error is only logged; the caller then gets onSuccess with a
                    // null response rather than onFail, so success handlers must null-check.
                    ILog.e(TAG, e.getMessage());
                    apiCallBack.onSuccess(null);
                }

            }
        });
    }

    @Override
    public void getAllRoomListInfo(int type, String homeId, final ApiCallback<RoomListQueryResponse> apiCallBack) {
        /**
         * 获取所有房间列表
         */
        GetRoomListResquest getRoomListResquest = new GetRoomListResquest(homeId);
        //自动分页获取
        GetAllApiHelper getAllApiHelper = new GetAllApiHelper();
        // Of the three "all" queries, only this one forwards the caller's type to GetAllApiHelper.
        getAllApiHelper.send(type, getRoomListResquest, new ApiCallback<BaseListDataResponse>() {
            @Override
            public void onFail(int code, String msg) {
                apiCallBack.onFail(code, msg);
            }

            @Override
            public void onSuccess(BaseListDataResponse response) {

                try {
                    RoomListQueryResponse roomListQueryResponse = new RoomListQueryResponse();
                    roomListQueryResponse.setTotal(response.getTotal());
                    roomListQueryResponse.setPageNo(response.getPageNo());
                    roomListQueryResponse.setPageSize(response.getPageSize());
                    // Same round trip as the device lists, but the items become RoomModel objects;
                    // errors again yield onSuccess(null).
                    roomListQueryResponse.setItems(JSON.parseArray(JSON.toJSONString(response.getData()), RoomModel.class));
                    apiCallBack.onSuccess(roomListQueryResponse);
                } catch (Exception e) {
                    ILog.e(TAG, e.getMessage());
                    apiCallBack.onSuccess(null);
                }
            }
        });
    }

    @Override
    public void getNotRoomDeviceList(String homeId,
                                     int pageNum,
                                     int pageSize,
                                     String propertyIdentifiers,
                                     ApiCallback<GetNotRoomDeviceListResponse> callback) {
        // Unlike the "all" variant, the caller's page values go straight into the request and the
        // callback receives the dispatcher's response without conversion.
        JSONArray propertyIdentifiersArray = JSON.parseArray(propertyIdentifiers);

        GetNotRoomDeviceListRequest getNotRoomDeviceListRequest =
                new GetNotRoomDeviceListRequest(pageNum, pageSize, homeId, propertyIdentifiersArray);
        RequestDispatcher.getInstance().send(getNotRoomDeviceListRequest, callback);
    }

    @Override
    public void getRoomAllDeviceList(String homeId,
                                     String roomId,
                                     String propertyIdentifiers,
                                     final ApiCallback<RoomDeviceListResponse> apiCallBack) {

        // Built with page number and size 0 and sent through GetAllApiHelper, mirroring
        // getAllNotRoomDeviceList.
        JSONArray propertyIdentifiersArray = JSON.parseArray(propertyIdentifiers);
        GetRoomDeviceListRequestRoom getRoomDeviceListRequestRoom =
                new GetRoomDeviceListRequestRoom(homeId, roomId, 0, 0, propertyIdentifiersArray);

        GetAllApiHelper getAllApiHelper = new GetAllApiHelper();
        getAllApiHelper.send(getRoomDeviceListRequestRoom, new ApiCallback<BaseListDataResponse>() {
            @Override
            public void onFail(int code, String msg) {
                apiCallBack.onFail(code, msg);
            }

            @Override
            public void onSuccess(BaseListDataResponse response) {

                try {
                    RoomDeviceListResponse roomDeviceListResponse = new RoomDeviceListResponse();
                    roomDeviceListResponse.setTotal(response.getTotal());
                    roomDeviceListResponse.setPageNo(response.getPageNo());
                    roomDeviceListResponse.setPageSize(response.getPageSize());
                    // Room devices are parsed as HomeDeviceModel, the same model used for devices
                    // not yet in a room.
                    roomDeviceListResponse.setItems(JSON.parseArray(JSON.toJSONString(response.getData()), HomeDeviceModel.class));
                    apiCallBack.onSuccess(roomDeviceListResponse);
                } catch (Exception e) {
                    ILog.e(TAG, e.getMessage());
                    // On conversion failure the caller again receives onSuccess(null), not onFail.
                    apiCallBack.onSuccess(null);
                }
            }
        });
    }

    @Override
    public void getRoomDetail(String homeId, String roomId, ApiCallback<RoomDetailResponse> callback) {
        GetRoomDetailRequest getRoomDetailRequest = new GetRoomDetailRequest(homeId, roomId);
        RequestDispatcher.getInstance().send(getRoomDetailRequest, callback);
    }

    @Override
    public void getRoomDeviceList(String homeId,
                                  String roomId,
                                  String propertyIdentifiers,
                                  int pageNum,
                                  int pageSize,
                                  ApiCallback<RoomDeviceListResponse> callback) {

        // Paged counterpart of getRoomAllDeviceList; note that property identifiers come before
        // the page values in this signature but after them in the request constructor.
        JSONArray propertyIdentifiersArray = JSON.parseArray(propertyIdentifiers);
        GetRoomDeviceListRequestRoom getRoomDeviceListRequestRoom =
                new GetRoomDeviceListRequestRoom(homeId, roomId, pageNum, pageSize, propertyIdentifiersArray);
        RequestDispatcher.getInstance().send(getRoomDeviceListRequestRoom, callback);
    }

    @Override
    public void getRoomListInfo(int type,
                                String homeId,
                                int pageNum,
                                int pageSize,
                                final ApiCallback<RoomListQueryResponse> callback) {
        /**
         * 获取房间列表
         */
        GetRoomListResquest getRoomListResquest = new GetRoomListResquest(homeId, pageNum, pageSize);

        // Routed through DataManager with the caller's type, unlike every other request in this
        // class, which goes through RequestDispatcher or GetAllApiHelper.
        DataManager.get(getRoomListResquest, callback, type);
    }

    @Override
    public void initModule() {
        // Only flips the flag; nothing else is set up, and calling it more than once has no
        // further effect.
        isInit = true;
    }

    @Override
    public boolean isModuleInitialized() {
        return isInit;
    }

    @Override
    public void sortRoomList(String homeId, List<String> roomIdList, ApiCallback callback) {
        // The room id list is sent in the order given.
        SortRoomListRequest sortRoomListRequest = new SortRoomListRequest(homeId, roomIdList);
        RequestDispatcher.getInstance().send(sortRoomListRequest, callback);
    }

    @Override
    public void sortRoomSingle(String homeId, String roomId, int idx, ApiCallback callback) {
        // Sends a single room with its target index idx, rather than a full ordering.
        SortRoomSingleRequest sortRoomSingleRequest = new SortRoomSingleRequest(homeId, roomId, idx);
        RequestDispatcher.getInstance().send(sortRoomSingleRequest, callback);
    }

    @Override
    public void updateDeviceHomeAndRoomInfo(String homeId, String roomId, List<HomeDeviceModel> homeDeviceModelList, ApiCallback callback) {
        UpdateDeviceHomeAndRoomRequest updateDeviceHomeAndRoomRequest;
        // A null or empty roomId selects the constructor that leaves roomId null, so "" is never
        // sent as a room id.
        if (TextUtils.isEmpty(roomId)) {
            updateDeviceHomeAndRoomRequest = new UpdateDeviceHomeAndRoomRequest(homeId, homeDeviceModelList);
        } else {
            updateDeviceHomeAndRoomRequest = new UpdateDeviceHomeAndRoomRequest(homeId, roomId, homeDeviceModelList);
        }
        RequestDispatcher.getInstance().send(updateDeviceHomeAndRoomRequest, callback);
    }

    @Override
    public void updateRoom(String homeId, String roomId, String roomName, String backgroudImage, ApiCallback callback) {
        // backgroudImage is forwarded as given; unlike createRoom, an empty value is not replaced
        // by the default.
        UpdateRoomRequest updateRoomRequest = new UpdateRoomRequest(
                homeId,
                roomId,
                roomName,
                backgroudImage
        );
        RequestDispatcher.getInstance().send(updateRoomRequest, callback);
    }

    @Override
    public void updateRoomDevice(String homeId, String roomId, List<String> deviceIdList, ApiCallback callback) {
        // Only device ids are sent here, whereas updateDeviceHomeAndRoomInfo sends full
        // HomeDeviceModel objects.
        UpdateRoomDeviceRequest updateRoomDeviceRequest = new UpdateRoomDeviceRequest(homeId, roomId, deviceIdList);
        RequestDispatcher.getInstance().send(updateRoomDeviceRequest, callback);
    }
}
