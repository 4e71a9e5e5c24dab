package com.aliyun.iot.ilop.page.device.room.model;

import java.util.List;

import unnamed.ApiCallback;

/**
 * 房间管理接口
 */
public interface IRoomManagerModel {
    /**
     * 根据家庭ID查询房间列表
     *
     * @param callback
     */
    void getRoomListInfo(String familyId, ApiCallback callback, int pageNum);

    /**
     * 批量更新房间列表
     *
     * @param familyId
     * @param roomIds
     * @param callback
     */
    void sortRoom(String familyId, List<String> roomIds, ApiCallback callback);

    /**
     * 根据房间号获取房间详情
     *
     * @param familyId
     * @param roomId
     * @param callback
     */
    void getRoomDetail(String familyId, String roomId, ApiCallback callback);

    /**
     * 更新房间基本信息
     *
     * @param familyId
     * @param roomId
     * @param name
     * @param icon
     * @param callback
     */
    void updateRoom(String familyId, String roomId, String name, String icon, ApiCallback callback);

    /**
     * 查询房间下的所有设备
     *
     * @param roomId
     * @param callback
     */
    void getRoomDeviceListInfo(String familyId, String roomId, int pageNo, int pageSize, ApiCallback callback);

    /**
     * Lists devices in the family that belong to no room, paged by pageNo and pageSize.
     */
    void getNotRoomDeviceList(String familyId, int pageNo, int pageSize, ApiCallback callback);

    /**
     * Creates a room in the family with the given name and icon.
     */
    void createRoom(String familyId, String name, String icon, ApiCallback callback);

    /**
     * Moves a single room to a new place; the implementation passes order on as the position of a
     * single-room sort.
     */
    void roomRdOrder(String familyId, String roomId, int order, ApiCallback callback);

    /**
     * Sends the given device iotIds to be set as the room's devices.
     */
    void updateRoomDevice(String familyId, String roomId, List<String> iotIds, ApiCallback callback);

    /**
     * Deletes the room from the family.
     */
    void deleteRoom(String familyId, String roomId, ApiCallback callback);
}
