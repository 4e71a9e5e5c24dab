/*
 * Forwards each room operation of IRoomManagerModel to the IRoomModule that ModuleManager returns
 * at the moment of the call. Family and room ids, paging values and the caller's ApiCallback pass
 * straight through, and results reach the caller only through that callback, since nothing is
 * cached or returned here. The two device list queries also send the supportedSwitches list.
 */
package com.aliyun.iot.ilop.page.device.room.model;

import com.aliyun.iot.modules.api.IRoomModule;
import com.aliyun.iot.modules.base.ModuleManager;

import java.util.List;

import unnamed.ApiCallback;

public class RoomManagerModel implements IRoomManagerModel {

    /**
     * Holds the instance handed out by getInstance and stays null until the first getInstance
     * call.
     */
    public static RoomManagerModel roomManagerModel;

    public RoomManagerModel() {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; because the
     * constructor is public, objects built with new are separate from this one.
     */
    public static RoomManagerModel getInstance() {
        if (roomManagerModel == null) {
            roomManagerModel = new RoomManagerModel();
        }
        return roomManagerModel;
    }


    /**
     * 查询家庭内的房间列表
     *
     * @param callback
     */
    @Override
    public void getRoomListInfo(String familyId, ApiCallback callback, int pageNum) {
        // The module is looked up again on every call rather than kept in a field. When no
        // IRoomModule is registered, the request is dropped and the callback is never invoked, so
        // the caller sees no error. Every method below follows this pattern.
        IRoomModule module = ModuleManager.getInstance().getModule(IRoomModule.class);
        if (module != null) {
            // The module method takes the page number first, ahead of the family id, which is not
            // the order of this method's parameters.
            module.getAllRoomListInfo(pageNum, familyId, callback);
        }
    }

    /**
     * 批量更新房间列表
     *
     * @param familyId
     * @param roomIds  新顺序后的房间列表
     * @param callback
     */
    @Override
    public void sortRoom(String familyId, List<String> roomIds, ApiCallback callback) {
        IRoomModule module = ModuleManager.getInstance().getModule(IRoomModule.class);
        if (module != null) {
            module.sortRoomList(familyId, roomIds, callback);
        }
    }

    /**
     * 根据房间号获取房间详情
     *
     * @param familyId
     * @param roomId
     * @param callback
     */
    @Override
    public void getRoomDetail(String familyId, String roomId, ApiCallback callback) {
        IRoomModule module = ModuleManager.getInstance().getModule(IRoomModule.class);
        if (module != null) {
            module.getRoomDetail(familyId, roomId, callback);
        }
    }

    /**
     * 更新房间基本信息
     *
     * @param familyId
     * @param roomId
     * @param name
     * @param icon
     * @param callback
     */
    @Override
    public void updateRoom(String familyId, String roomId, String name, String icon, ApiCallback callback) {
        IRoomModule module = ModuleManager.getInstance().getModule(IRoomModule.class);
        if (module != null) {
            module.updateRoom(familyId, roomId, name, icon, callback);
        }
    }


    /**
     * 查询房间下的所有设备
     *
     * @param familyId
     * @param roomId
     * @param callback
     */
    @Override
    public void getRoomDeviceListInfo(String familyId, String roomId, int pageNo, int pageSize, ApiCallback callback) {
        IRoomModule module = ModuleManager.getInstance().getModule(IRoomModule.class);
        if (module != null) {
            // The switch identifier list goes before the paging values here, whereas
            // getNotRoomDeviceList passes it after them, because the two module signatures differ.
            module.getRoomDeviceList(familyId, roomId, supportedSwitches, pageNo, pageSize, callback);
        }
    }


    /**
     * JSON array text of property identifiers, sent as a plain string to both device list queries;
     * editing it changes what both requests send.
     */
    private static final String supportedSwitches = "[\"allPowerstate\",\"powerstate\",\"PowerSwitch\",\"LightSwitch\",\"WorkSwitch\",\"powerstate1\",\"powerstate2\",\"powerstate3\"]";

    /**
     * 查询未分组房间下的所有设备
     *
     * @param familyId
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    @Override
    public void getNotRoomDeviceList(String familyId, int pageNo, int pageSize, ApiCallback callback) {
        IRoomModule module = ModuleManager.getInstance().getModule(IRoomModule.class);
        if (module != null) {

            // Same identifier list as the room device query, placed after pageSize to match this
            // module method.
            module.getNotRoomDeviceList(familyId, pageNo, pageSize, supportedSwitches, callback);
        }
    }

    /**
     * 创建房间
     *
     * @param familyId
     */
    @Override
    public void createRoom(String familyId, String name, String roomIcon, ApiCallback callback) {
        IRoomModule module = ModuleManager.getInstance().getModule(IRoomModule.class);
        if (module != null) {
            module.createRoom(familyId, name, roomIcon, callback);
        }
    }

    /**
     * 调整单个房间的排序
     *
     * @param familyId
     * @param roomId
     * @param position
     * @param callback
     */
    @Override
    public void roomRdOrder(String familyId, String roomId, int position, ApiCallback callback) {
        IRoomModule module = ModuleManager.getInstance().getModule(IRoomModule.class);
        if (module != null) {
            // The interface calls this value order; it is forwarded unchanged to sortRoomSingle as
            // the single room's new position.
            module.sortRoomSingle(familyId, roomId, position, callback);
        }
    }


    /**
     * 更新房间下的所有设备
     *
     * @param familyId
     * @param roomId
     * @param devices
     * @param callback
     */
    @Override
    public void updateRoomDevice(String familyId, String roomId, List<String> devices, ApiCallback callback) {
        IRoomModule module = ModuleManager.getInstance().getModule(IRoomModule.class);
        if (module != null) {
            module.updateRoomDevice(familyId, roomId, devices, callback);
        }
    }


    /**
     * 删除房间
     *
     * @param familyId
     * @param roomId
     */
    @Override
    public void deleteRoom(String familyId, String roomId, ApiCallback callback) {
        IRoomModule module = ModuleManager.getInstance().getModule(IRoomModule.class);
        if (module != null) {
            module.deleteRoom(familyId, roomId, callback);
        }
    }
}
