package com.aliyun.iot.modules.api;

import com.aliyun.iot.modules.api.model.HomeDeviceModel;
import com.aliyun.iot.modules.api.room.response.GetNotRoomDeviceListResponse;
import com.aliyun.iot.modules.api.room.response.RoomDetailResponse;
import com.aliyun.iot.modules.api.room.response.RoomDeviceListResponse;
import com.aliyun.iot.modules.api.room.response.RoomListQueryResponse;

import java.util.List;

import unnamed.ApiCallback;

/**
 * Each method reports only through apiCallback. Paged queries take _pageNo and _pageSize, and the
 * matching "All" variants omit them. Room order can be set two ways: sortRoomList with the
 * complete ordered id list, or sortRoomSingle with one room and its target position.
 */
public interface IRoomModule extends IBaseModule{

    /**
     * 获取房间列表
     * @param _type
     * @param _homeId
     * @param pageNo
     * @param pageSize
     * @param apiCallback
     */
     void getRoomListInfo(int _type, String _homeId, int pageNo,int pageSize, ApiCallback<RoomListQueryResponse> apiCallback);

    /**
     * 获取房间列表
     * @param _type
     * @param _homeId
     * @param apiCallback
     */
    void getAllRoomListInfo(int _type, String _homeId, ApiCallback<RoomListQueryResponse> apiCallback);

    /**
     * 创建房间
     * @param _homeId 家庭id
     * @param _roomName 房间名字
     * @param _picture 房间描述
     * @param apiCallback
     */
     void createRoom(String _homeId, String _roomName, String _picture, ApiCallback apiCallback);

    /**
     * 房间排序
     * @param _homeId 家庭id
     * @param _roomIdList 房间排序
     * @param apiCallback
     */
    void sortRoomList(String _homeId, List<String> _roomIdList, ApiCallback apiCallback);

    /**
     * 房间排序
     * @param _homeId 家庭id
     * @param _roomId 房间id
     * @param _position 房间排序
     * @param apiCallback
     */
    void sortRoomSingle(String _homeId, String _roomId, int _position,ApiCallback apiCallback);

    /**
     * 获取房间详情
     * @param _homeId 家庭id
     * @param _roomdId 房间id
     * @param apiCallback
     */

    void getRoomDetail(String _homeId, String _roomdId, ApiCallback<RoomDetailResponse> apiCallback);
    /**
     * 更新房间信息
     * @param _homeId 家庭id
     * @param _roomId 房间Id
     * @param _name 房间名字
     * @param _picture 房间描述
     * @param apiCallback
     */
    void updateRoom(String _homeId, String _roomId, String _name, String _picture, ApiCallback apiCallback);

    /**
     * 删除房间
     * @param _homeId 家庭id
     * @param _roomId 房间id
     * @param apiCallback
     */
     void deleteRoom(String _homeId, String _roomId, ApiCallback apiCallback);


    /**
     * 查询未分配房间的设备列表
     * @param _iotId 设备id
     * @param apiCallback
     */
    void getNotRoomDeviceList(String _iotId,int _pageNo, int _pageSize, String _keyword, ApiCallback<GetNotRoomDeviceListResponse> apiCallback);

    /**
     * 查询未分配房间的全部设备
     * @param _iotId 设备id
     * @param apiCallback
     */
    void getAllNotRoomDeviceList(String _iotId, String _keyword,ApiCallback<GetNotRoomDeviceListResponse> apiCallback);


    /**
     * 查询房间设备列表
     * @param _iotId 设备id
     * @param apiCallback
     */
    void getRoomDeviceList(String _iotId, String _roomId, String _keyword, int _pageNo, int _pageSize, ApiCallback<RoomDeviceListResponse> apiCallback);
    /**
     * 查询房间全部设备
     * @param _iotId 设备id
     * @param apiCallback
     */
    void getRoomAllDeviceList(String _iotId, String _roomId, String _keyword,  ApiCallback<RoomDeviceListResponse> apiCallback);



    /**
     * This method identifies devices by iotId strings only.
     */
    void updateRoomDevice(String _homeId, String _roomId, List<String> _iotIds, ApiCallback apiCallback);
    /**
     * Unlike updateRoomDevice, this takes whole HomeDeviceModel entries and the callback comes
     * last.
     */
    void updateDeviceHomeAndRoomInfo(String _homeId, String _roomId, List<HomeDeviceModel> _deviceList,ApiCallback apiCallback );

}
