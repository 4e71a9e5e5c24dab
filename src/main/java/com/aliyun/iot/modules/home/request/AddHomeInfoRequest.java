/*
 * The constructor aims the inherited path and version at the home create API; name and locationId
 * are set afterwards.
 */
package com.aliyun.iot.modules.home.request;

/**
 * Creates a home with a name and, optionally, a location; the answer's data is the new home's id.
 */
public class AddHomeInfoRequest extends HomeBaseRequest {
    public static final String HOME_CREATE = "/living/home/create";
    public static final String HOME_CREATE_VERSION = "1.1.0";
    public String name;
    /**
     * Optional, so it may stay null; nothing here checks that it names a real place.
     */
    public String locationId;

    public AddHomeInfoRequest() {
        API_PATH = HOME_CREATE;
        API_VERSION = HOME_CREATE_VERSION;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }
}
