/*
 * Event payload naming what changed and in which home, so receivers can ignore messages for other
 * homes.
 */
package com.aliyun.iot.ilop.page.device.room.data;

/**
 * Posted on EventBus when a home's rooms change (ROOM_UPDATE: added, renamed, deleted,
 * reordered) or the devices of a room change (DEVICE_UPDATE), so the home page's tabs reload.
 */
public class RoomUpdateMessage {

    public enum TYPE {
        ROOM_UPDATE, DEVICE_UPDATE
    }

    public TYPE type;
    /**
     * The home whose rooms or devices changed.
     */
    public String homeId;

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }
}
