package com.aliyun.iot.modules.api.room.response;

import com.aliyun.iot.datamanager.NewDataReponse;

/**
 * One page (or all pages) of a home's rooms; its fields come with the room pages.
 */
public class RoomListQueryResponse extends NewDataReponse {
}
