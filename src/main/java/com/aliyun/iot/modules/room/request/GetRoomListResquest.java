/*
 * Paged parameter bean for listing a home's rooms. Only the one-argument constructor sets the path
 * and version, and the paged constructor chains to it.
 */
package com.aliyun.iot.modules.room.request;

import com.aliyun.iot.modules.api.BaseListDataRequest;

/**
 * One page of a home's rooms in their order; the answer carries total, pageNo, pageSize and the
 * rooms under "items".
 */
public class GetRoomListResquest extends BaseListDataRequest {
    public static final String ROOM_QUERY = "/living/home/room/query";
    public static final String ROOM_QUERY_VERSION = "1.0.1";
    public String homeId;

    /**
     * No page set: GetAllApiHelper sets it before each send.
     */
    public GetRoomListResquest(String homeId) {
        this.homeId = homeId;
        API_PATH = ROOM_QUERY;
        API_VERSION = ROOM_QUERY_VERSION;
    }

    public GetRoomListResquest(String homeId, int pageNo, int pageSize) {
        // Chains to the one-argument constructor, so the path and version are set in one place,
        // then fixes the page for a caller that loads a single page itself.
        this(homeId);
        setPageNo(pageNo);
        setPageSize(pageSize);
    }
}
