/*
 * Parameter bean for deleting a room: the constructor stores both ids and points the inherited
 * API_PATH and API_VERSION at the room delete call.
 */
package com.aliyun.iot.modules.room.request;

/**
 * Deletes a room of a home; its devices stay in the home, in no room.
 */
public class DeleteRoomRequest extends RoomBaseRequest {
    public static final String ROOM_DELETE = "/living/home/room/delete";
    public static final String ROOM_DELETE_VERSION = "1.0.0";
    public String homeId;
    public String roomId;

    public DeleteRoomRequest(String homeId, String roomId) {
        this.homeId = homeId;
        this.roomId = roomId;
        API_PATH = ROOM_DELETE;
        API_VERSION = ROOM_DELETE_VERSION;
    }
}
