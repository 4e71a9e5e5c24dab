/*
 * Paged member query for one control group. The constructor selects the group device query API.
 * Setters then fill the home, the group, the page and the properties to return.
 */
package com.aliyun.iot.modules.controlgroup.request;

import com.alibaba.fastjson.JSONArray;

/**
 * One page of the members of a control group, with the asked properties.
 */
public class DeviceInControlGroupQueryRequest extends ControlGroupBaseRequest {

    public static final String HOME_CONTROLGROUP_DEVICE_QUERY = "/living/home/controlgroup/device/query";

    public static final String HOME_CONTROLGROUP_DEVICE_QUERY_VERSION = "1.0.4";

    public String homeId;
    public String controlGroupId;
    /**
     * Page fields start at 0 and carry no bounds check.
     */
    public int pageNo;
    public int pageSize;
    /**
     * fastjson array of property identifiers to include with each member, such as PowerSwitch. It
     * stays null if never set, and the setter keeps the caller's array itself.
     */
    public JSONArray propertyIdentifiers;

    public DeviceInControlGroupQueryRequest() {
        API_PATH = HOME_CONTROLGROUP_DEVICE_QUERY;
        API_VERSION = HOME_CONTROLGROUP_DEVICE_QUERY_VERSION;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setControlGroupId(String controlGroupId) {
        this.controlGroupId = controlGroupId;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPropertyIdentifiers(JSONArray propertyIdentifiers) {
        this.propertyIdentifiers = propertyIdentifiers;
    }
}
