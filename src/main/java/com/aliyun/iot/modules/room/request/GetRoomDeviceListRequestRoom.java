/*
 * Paged request for the devices of one room. It carries home id, room id and a JSON array of
 * property identifiers, and both constructors point it at the room device query path and version.
 * Page values go through the inherited setters.
 */
package com.aliyun.iot.modules.room.request;

import com.alibaba.fastjson.JSONArray;
import com.aliyun.iot.modules.api.BaseListDataRequest;

public class GetRoomDeviceListRequestRoom extends BaseListDataRequest {
    public static final String ROOM_MANAGER_DEVICE_QUERY = "/living/home/room/device/query";
    public static final String ROOM_MANAGER_DEVICE_QUERY_VERSION = "1.0.1";
    public JSONArray propertyIdentifiers;
    public String homeId;
    public String roomId;

    public GetRoomDeviceListRequestRoom() {
        API_PATH = ROOM_MANAGER_DEVICE_QUERY;
        API_VERSION = ROOM_MANAGER_DEVICE_QUERY_VERSION;
    }

    public String getHomeId() {
        return homeId;
    }

    public JSONArray getPropertyIdentifiers() {
        return propertyIdentifiers;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setPropertyIdentifiers(JSONArray propertyIdentifiers) {
        this.propertyIdentifiers = propertyIdentifiers;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * RoomModule calls this with page number and size 0 for the "all" query and with the caller's
     * values for the paged query.
     */
    public GetRoomDeviceListRequestRoom(String homeId, String roomId, int pageNum, int pageSize, JSONArray propertyIdentifiers) {
        super();
        this.homeId = homeId;
        this.roomId = roomId;
        this.setPageNo(pageNum);
        this.setPageSize(pageSize);
        this.propertyIdentifiers = propertyIdentifiers;
        // The path and version are set again after super(), as the no-argument constructor also
        // does.
        API_PATH = ROOM_MANAGER_DEVICE_QUERY;
        API_VERSION = ROOM_MANAGER_DEVICE_QUERY_VERSION;
    }
}
