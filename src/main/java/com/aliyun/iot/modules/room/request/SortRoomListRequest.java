/*
 * Parameter bean for setting the whole room order of a home in one call, from a list of room ids.
 */
package com.aliyun.iot.modules.room.request;

import java.util.List;

/**
 * Sets the order of a home's rooms to roomIdList.
 */
public class SortRoomListRequest extends RoomBaseRequest {
    public static final String ROOM_ORDER_REFRESH = "/living/home/room/order/refresh";
    public static final String ROOM_ORDER_REFRESH_VERSION = "1.0.0";
    public String homeId;
    public List<String> roomIdList;

    public SortRoomListRequest(String homeId, List<String> roomIdList) {
        this.homeId = homeId;
        // The list is kept by reference, not copied, so a change made to it after construction
        // also changes what is sent.
        this.roomIdList = roomIdList;
        API_PATH = ROOM_ORDER_REFRESH;
        API_VERSION = ROOM_ORDER_REFRESH_VERSION;
    }
}
