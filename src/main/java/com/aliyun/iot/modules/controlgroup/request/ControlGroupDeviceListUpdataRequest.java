/*
 * Request object for a full replacement of a control group's members. The constructor points the
 * inherited path and version at the full-update API. The setters then fill homeId, controlGroupId
 * and iotIdList.
 */
package com.aliyun.iot.modules.controlgroup.request;

import java.util.List;

/**
 * Sets the members of a control group to iotIdList, in that order.
 */
public class ControlGroupDeviceListUpdataRequest extends ControlGroupBaseRequest {

    public static final String HOME_CONTROLGROUP_DEVICE_FULL_UPDATE = "/living/home/controlgroup/device/full/update";

    public static final String HOME_CONTROLGROUP_DEVICE_FULL_UPDATE_VERSION = "1.0.0";

    public String homeId;
    public String controlGroupId;
    /**
     * The whole new member list, not a delta. The setter keeps the caller's list itself, so
     * changing that list afterwards changes the request.
     */
    public List<String> iotIdList;

    public ControlGroupDeviceListUpdataRequest() {
        API_PATH = HOME_CONTROLGROUP_DEVICE_FULL_UPDATE;
        API_VERSION = HOME_CONTROLGROUP_DEVICE_FULL_UPDATE_VERSION;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setControlGroupId(String controlGroupId) {
        this.controlGroupId = controlGroupId;
    }

    public void setIotIdList(List<String> iotIdList) {
        this.iotIdList = iotIdList;
    }
}
