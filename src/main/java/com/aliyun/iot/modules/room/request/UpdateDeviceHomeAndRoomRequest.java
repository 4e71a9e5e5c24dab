/*
 * Request that moves devices to a home and, optionally, a room. It carries the home id, an
 * optional room id and the full HomeDeviceModel list. Each of its three constructors sets the same
 * move path and version, so every instance targets that endpoint whichever one is used.
 */
package com.aliyun.iot.modules.room.request;

import com.aliyun.iot.modules.api.model.HomeDeviceModel;

import java.util.List;

public class UpdateDeviceHomeAndRoomRequest extends RoomBaseRequest {
    public static final String HOME_DEIVE_MOVE = "/living/home/device/move";
    public static final String HOME_DEIVE_MOVE_VERSION = "1.0.0";
    public String homeId;
    public String roomId;
    public List<HomeDeviceModel> deviceList;

    public List<HomeDeviceModel> getDeviceList() {
        return deviceList;
    }

    public String getHomeId() {
        return homeId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setDeviceList(List<HomeDeviceModel> deviceList) {
        this.deviceList = deviceList;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public UpdateDeviceHomeAndRoomRequest(String homeId, String roomId, List<HomeDeviceModel> deviceList) {
        this.homeId = homeId;
        this.roomId = roomId;
        this.deviceList = deviceList;
        API_PATH = HOME_DEIVE_MOVE;
        API_VERSION = HOME_DEIVE_MOVE_VERSION;
    }

    /**
     * Leaves roomId null; RoomModule uses this form when its roomId is null or empty.
     */
    public UpdateDeviceHomeAndRoomRequest(String homeId, List<HomeDeviceModel> deviceList) {
        this.homeId = homeId;
        this.deviceList = deviceList;
        API_PATH = HOME_DEIVE_MOVE;
        API_VERSION = HOME_DEIVE_MOVE_VERSION;
    }

    /**
     * Fields start null and must be filled through the setters before sending; only the endpoint
     * is preset.
     */
    public UpdateDeviceHomeAndRoomRequest() {
        API_PATH = HOME_DEIVE_MOVE;
        API_VERSION = HOME_DEIVE_MOVE_VERSION;
    }
}
