/*
 * Parameter bean for updating a room: the name and the background key are both given at once
 * through the constructor, which also fills the path and version.
 */
package com.aliyun.iot.modules.room.request;

/**
 * Renames a room and sets its background image key.
 */
public class UpdateRoomRequest extends RoomBaseRequest {
    public static final String ROOM_UPDATE = "/living/home/room/update";
    public static final String ROOM_UPDATE_VERSION = "1.0.1";
    public String homeId;
    public String roomId;
    public String name;
    public String backgroudImage;

    /**
     * Every field comes in through the constructor and there are no setters, so an instance is
     * built with the exact name and background key it will send.
     */
    public UpdateRoomRequest(String homeId, String roomId, String name, String backgroudImage) {
        this.homeId = homeId;
        this.roomId = roomId;
        this.name = name;
        this.backgroudImage = backgroudImage;
        API_PATH = ROOM_UPDATE;
        API_VERSION = ROOM_UPDATE_VERSION;
    }
}
