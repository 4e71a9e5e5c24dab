/*
 * Parameter bean for moving a single room to a new index, as opposed to SortRoomListRequest, which
 * sets the whole order.
 */
package com.aliyun.iot.modules.room.request;

/**
 * Moves one room to position targetOrder (from 0) among its home's rooms.
 */
public class SortRoomSingleRequest extends RoomBaseRequest {
    public static final String ROOM_REORDER = "/living/home/room/reorder";
    public static final String ROOM_REORDER_VERSION = "1.0.0";
    public String homeId;
    public String roomId;
    public int targetOrder;

    public SortRoomSingleRequest(String homeId, String roomId, int targetOrder) {
        this.homeId = homeId;
        this.roomId = roomId;
        // A plain int with no range check here; for example, 0 asks for the first place.
        this.targetOrder = targetOrder;
        API_PATH = ROOM_REORDER;
        API_VERSION = ROOM_REORDER_VERSION;
    }
}
