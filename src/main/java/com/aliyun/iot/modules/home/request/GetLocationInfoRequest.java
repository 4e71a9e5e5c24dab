/*
 * The constructor takes longitude first and latitude second, then selects the location get API.
 */
package com.aliyun.iot.modules.home.request;

/**
 * The place nearest to a point (reverse look-up of a location by its coordinates).
 */
public class GetLocationInfoRequest extends HomeBaseRequest {
    public static final String LOCATION_GET = "/living/location/get";
    public static final String LOCATION_GET_VERSION = "1.0.0";
    /**
     * A float holds only about seven significant digits, so fine positions lose precision when
     * stored here.
     */
    public float longitude;
    public float latitude;

    public GetLocationInfoRequest(float longitude, float latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        API_PATH = LOCATION_GET;
        API_VERSION = LOCATION_GET_VERSION;
    }
}
