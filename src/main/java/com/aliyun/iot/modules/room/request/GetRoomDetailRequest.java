/*
 * Parameter bean for fetching one room: the constructor stores the home and room ids and fills the
 * inherited path and version.
 */
package com.aliyun.iot.modules.room.request;

/**
 * One room of a home: id, name, background, device counts, order.
 */
public class GetRoomDetailRequest extends RoomBaseRequest {
    public static final String ROOM_GET = "/living/home/room/get";
    /**
     * Version 1.0.1, while the room delete call shown uses 1.0.0.
     */
    public static final String ROOM_GET_VERSION = "1.0.1";
    public String homeId;
    public String roomId;

    public GetRoomDetailRequest(String homeId, String roomId) {
        this.homeId = homeId;
        this.roomId = roomId;
        API_PATH = ROOM_GET;
        API_VERSION = ROOM_GET_VERSION;
    }
}
