package com.aliyun.iot.modules.api.model;

import unnamed.EmptySerializable;

/**
 * A room of a home: its id, name and background image key.
 */
public class RoomModel extends EmptySerializable {
    public String roomId;
    public String name;
    public String backgroudImage;

    public String getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }

    public String getBackgroudImage() {
        return backgroudImage;
    }
}
