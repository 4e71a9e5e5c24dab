/*
 * Plain holder for one room, copied once from a RoomModel; it has no empty constructor, so every
 * instance is a snapshot of a model and later model changes don't reach it.
 */
package com.aliyun.iot.ilop.page.deviceadd.deployguide.data;

import com.aliyun.iot.modules.api.model.RoomModel;

/**
 * A room as the deploy guide shows it in its chooser, with the number of devices already in it.
 */
public class RoomData {
    public String roomId;
    public String name;
    public int deviceCnt;

    public RoomData(RoomModel room) {
        this.roomId = room.getRoomId();
        this.name = room.getName();
        this.deviceCnt = room.getDeviceCnt();
    }

    public String getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }

    public int getDeviceCnt() {
        return deviceCnt;
    }
}
