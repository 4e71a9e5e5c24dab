/*
 * Mutable bean for a home. Every field is public and also has a plain getter and setter. There are
 * no checks, defaults or derived values, so every value is whatever the answer or a caller put
 * there.
 */
package com.aliyun.iot.modules.api.model;

import unnamed.EmptySerializable;

/**
 * A home as the home list and detail answers carry it: its name, location (empty until set),
 * counts, and whether it is the account's current home.
 */
public class HomeModel extends EmptySerializable {
    public String homeId;
    public String name;
    /**
     * Id of the place; country through address hold its readable parts, and nothing here keeps
     * them in step with this id.
     */
    public String locationId;
    public String country;
    public String province;
    public String city;
    public String district;
    public String address;
    /**
     * The counts read 0 when absent, so 0 cannot tell an empty home from a missing field.
     */
    public int roomCnt;
    public int deviceCnt;
    /**
     * Not checked against deviceCnt; nothing here stops it from being larger.
     */
    public int deviceOnlineCnt;
    /**
     * Defaults to false; nothing here makes sure only one home in a list has it set.
     */
    public boolean currentHome;

    public String getHomeId() {
        return homeId;
    }

    public String getName() {
        return name;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public int getRoomCnt() {
        return roomCnt;
    }

    public int getDeviceCnt() {
        return deviceCnt;
    }

    public int getDeviceOnlineCnt() {
        return deviceOnlineCnt;
    }

    public boolean isCurrentHome() {
        return currentHome;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRoomCnt(int roomCnt) {
        this.roomCnt = roomCnt;
    }

    public void setDeviceCnt(int deviceCnt) {
        this.deviceCnt = deviceCnt;
    }

    public void setDeviceOnlineCnt(int deviceOnlineCnt) {
        this.deviceOnlineCnt = deviceOnlineCnt;
    }

    public void setCurrentHome(boolean currentHome) {
        this.currentHome = currentHome;
    }
}
