/*
 * Reuses HomeModel's fields. The copy constructor turns a home already held into a detail without
 * another parse.
 */
package com.aliyun.iot.modules.api.home.response;

import com.aliyun.iot.modules.api.model.HomeModel;

/**
 * Detail of one home: the same fields as a home of the list.
 */
public class HomeDetailResponse extends HomeModel {

    public HomeDetailResponse() {
    }

    /**
     * Copies every field of the given home.
     */
    public HomeDetailResponse(HomeModel home) {
        // Each field is copied through its setter, so a field added to HomeModel is dropped until
        // a line is added here. A null home throws at the first getter.
        setHomeId(home.getHomeId());
        setName(home.getName());
        setLocationId(home.getLocationId());
        setCountry(home.getCountry());
        setProvince(home.getProvince());
        setCity(home.getCity());
        setDistrict(home.getDistrict());
        setAddress(home.getAddress());
        setRoomCnt(home.getRoomCnt());
        setDeviceCnt(home.getDeviceCnt());
        setDeviceOnlineCnt(home.getDeviceOnlineCnt());
        setCurrentHome(home.isCurrentHome());
    }
}
