/*
 * Paged parameter bean for the devices that are not in a given room: the constructor stores the
 * room filter and the property identifiers, then sets the page through the base class and fills
 * the path and version.
 */
package com.aliyun.iot.modules.room.request;

import com.alibaba.fastjson.JSONArray;
import com.aliyun.iot.modules.api.BaseListDataRequest;

/**
 * One page of the account's devices that can be put in a room: every device of every home but
 * those in excludedRoomId (all of them when it is null), each with its home and room. The room
 * pages pass the room being edited (none while a room is being created).
 */
public class GetNotRoomDeviceListRequest extends BaseListDataRequest {
    public static final String ROOM_NOT_IN_DEVICE_QUERY = "/living/home/room/device/notin/query";
    public static final String ROOM_NOT_IN_DEVICE_QUERY_VERSION = "1.0.0";
    public String excludedRoomId;
    /**
     * Sent as given; this class never reads or changes it.
     */
    public JSONArray propertyIdentifiers;

    public GetNotRoomDeviceListRequest(int pageNo, int pageSize, String excludedRoomId, JSONArray propertyIdentifiers) {
        this.excludedRoomId = excludedRoomId;
        this.propertyIdentifiers = propertyIdentifiers;
        // Paging goes through the setters of BaseListDataRequest, so the page fields are kept by
        // that base class and not here.
        setPageNo(pageNo);
        setPageSize(pageSize);
        API_PATH = ROOM_NOT_IN_DEVICE_QUERY;
        API_VERSION = ROOM_NOT_IN_DEVICE_QUERY_VERSION;
    }
}
