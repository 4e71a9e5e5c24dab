/*
 * Parameter bean for the full update of a room's devices: the constructor stores the home, the
 * room and the device id list, and fills the inherited path and version.
 */
package com.aliyun.iot.modules.room.request;

import java.util.List;

/**
 * Sets the devices of a room to iotIdList, in that order; devices leave their former room.
 */
public class UpdateRoomDeviceRequest extends RoomBaseRequest {
    public static final String ROOM_DEVICE_FULL_UPDATE = "/living/home/room/device/full/update";
    public static final String ROOM_DEVICE_FULL_UPDATE_VERSION = "1.0.0";
    public String homeId;
    public String roomId;
    public List<String> iotIdList;

    public UpdateRoomDeviceRequest(String homeId, String roomId, List<String> iotIdList) {
        this.homeId = homeId;
        this.roomId = roomId;
        // The list is the room's whole device set, not a set of additions; it is kept by reference
        // and not copied.
        this.iotIdList = iotIdList;
        API_PATH = ROOM_DEVICE_FULL_UPDATE;
        API_VERSION = ROOM_DEVICE_FULL_UPDATE_VERSION;
    }
}
