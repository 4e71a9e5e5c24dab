/*
 * Carries one change to a home as a TYPE plus the home's id and, depending on the type, its new
 * name or location id. All fields are public and also have setters. The class is Serializable, so
 * it can also travel in an Intent or Bundle.
 */
package com.aliyun.iot.ilop.page.device.home.data;

import java.io.Serializable;

/**
 * desc   : 家庭变化通知对象
 * Posted on EventBus when a home is renamed, relocated, added or deleted, so the home page
 * can update its copy. TYPE tells which of the fields below are set.
 */
public class HomeUpdateMessage implements Serializable {

    public enum TYPE {
        NAME, LOCATION, ADD, DELETE
    }

    /**
     * Null until setType is called; receivers branch on it.
     */
    public TYPE type;
    /**
     * The home the change applies to.
     */
    public String homeId;
    public String homeName;
    public String locationId;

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

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }
}
