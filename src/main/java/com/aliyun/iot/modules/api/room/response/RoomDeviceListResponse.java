package com.aliyun.iot.modules.api.room.response;

import com.aliyun.iot.datamanager.NewDataReponse;

/**
 * One page (or all pages) of the devices in a room; its fields come with the room pages.
 */
public class RoomDeviceListResponse extends NewDataReponse {
}
