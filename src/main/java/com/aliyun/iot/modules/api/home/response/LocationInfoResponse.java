/*
 * A place record filled by parsing. The string fields stay null when absent, while latitude and
 * longitude are primitive doubles that then read 0.0, which is also a real coordinate.
 */
package com.aliyun.iot.modules.api.home.response;

import unnamed.EmptySerializable;

/**
 * A place a home can be located at: its id, its name (a city), the administrative area (province
 * or state) and the country it lies in, and its coordinates.
 */
public class LocationInfoResponse extends EmptySerializable {
    /**
     * A home's own locationId field holds ids of this kind.
     */
    public String locationId;
    public String locationName;
    public String administrativeAreaName;
    public String countryName;
    public double latitude;
    public double longitude;

    public String getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getAdministrativeAreaName() {
        return administrativeAreaName;
    }

    public String getCountryName() {
        return countryName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
