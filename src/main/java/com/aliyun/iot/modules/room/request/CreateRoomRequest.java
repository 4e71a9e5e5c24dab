/*
 * Parameter bean for creating a room: the constructor sets the home, the name and the inherited
 * path and version, and the background key is optional.
 */
package com.aliyun.iot.modules.room.request;

/**
 * Creates a room in a home; the answer's data is the new roomId.
 */
public class CreateRoomRequest extends RoomBaseRequest {
    public static final String ROOM_CREATE = "/living/home/room/create";
    public static final String ROOM_CREATE_VERSION = "1.0.1";
    public String homeId;
    public String name;
    /**
     * Left null by the constructor; set it with setBackgroudImage before sending when the new room
     * should have a background.
     */
    public String backgroudImage;

    public CreateRoomRequest(String homeId, String name) {
        this.homeId = homeId;
        this.name = name;
        API_PATH = ROOM_CREATE;
        API_VERSION = ROOM_CREATE_VERSION;
    }

    public void setBackgroudImage(String backgroudImage) {
        this.backgroudImage = backgroudImage;
    }
}
