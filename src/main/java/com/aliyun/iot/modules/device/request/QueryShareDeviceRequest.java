/*
 * The constructor selects the shared-device query API. No device or home id is carried, so the
 * page spans every device shared with this account.
 */
package com.aliyun.iot.modules.device.request;

import com.alibaba.fastjson.JSONArray;

/**
 * One page of the devices other accounts share with this one, with the listed property values.
 */
public class QueryShareDeviceRequest extends DeviceBaseRequest {
    public static final String PATH = "/living/user/device/shared/query";
    public static final String VERSION = "1.0.0";

    public int pageNo;
    public int pageSize;
    /**
     * Identifiers of the properties whose values the answer should carry. It is null when never
     * set, and the setter keeps the caller's array itself.
     */
    public JSONArray propertyIdentifiers;

    public QueryShareDeviceRequest() {
        API_PATH = PATH;
        API_VERSION = VERSION;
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
