/*
 * Holder for one room with public fields and getters only. fastjson matches keys by field and
 * getter name, so renaming backgroudImage would stop it being filled from answers that use that
 * spelling.
 */
package com.aliyun.iot.modules.api.model;

import unnamed.EmptySerializable;

/**
 * A room of a home: its id, name, background image key and number of devices.
 */
public class RoomModel extends EmptySerializable {
    public String roomId;
    public String name;
    public String backgroudImage;
    public int deviceCnt;

    public String getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }

    public String getBackgroudImage() {
        return backgroudImage;
    }

    public int getDeviceCnt() {
        return deviceCnt;
    }
}
