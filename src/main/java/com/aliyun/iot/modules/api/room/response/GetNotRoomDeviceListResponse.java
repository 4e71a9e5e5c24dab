package com.aliyun.iot.modules.api.room.response;

/**
 * One page (or all pages) of a home's devices that are in no room (or not in the given room): the same page as a
 * room's devices.
 */
public class GetNotRoomDeviceListResponse extends RoomDeviceListResponse {
}
