package com.aliyun.iot.modules.api.room.response;

import com.aliyun.iot.datamanager.NewDataReponse;

/**
 * One page (or all pages) of a home's devices that are in no room (or not in the given room); its
 * fields come with the room pages.
 */
public class GetNotRoomDeviceListResponse extends NewDataReponse {
}
