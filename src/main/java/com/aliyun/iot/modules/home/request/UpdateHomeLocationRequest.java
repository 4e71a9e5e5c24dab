/*
 * Parameter bean for setting a home's location: the constructor takes both ids and fills the
 * inherited API_PATH and API_VERSION, so a new instance is complete as soon as it is built.
 */
package com.aliyun.iot.modules.home.request;

/**
 * Sets a home's location to a place of the location search (GetLocationInfoRequest, QueryLocationInfoRequest).
 */
public class UpdateHomeLocationRequest extends HomeBaseRequest {
    public static final String HOME_LOCATION_UPDATE = "/living/home/location/update";
    public static final String HOME_LOCATION_UPDATE_VERSION = "1.0.0";
    public String homeId;
    public String locationId;

    public UpdateHomeLocationRequest(String homeId, String locationId) {
        // Neither id is checked here; a null is stored as it comes.
        this.homeId = homeId;
        this.locationId = locationId;
        API_PATH = HOME_LOCATION_UPDATE;
        API_VERSION = HOME_LOCATION_UPDATE_VERSION;
    }
}
