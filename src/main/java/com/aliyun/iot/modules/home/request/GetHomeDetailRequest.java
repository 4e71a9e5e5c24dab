/*
 * Built complete in one step: the constructor stores the home id and selects the home get API, and
 * the id is not checked.
 */
package com.aliyun.iot.modules.home.request;

/**
 * Detail of one home: name, location, counts and current flag.
 */
public class GetHomeDetailRequest extends HomeBaseRequest {
    public static final String HOME_DETAIL = "/living/home/get";
    public static final String HOME_DETAIL_VERSION = "1.1.0";
    public String homeId;

    public GetHomeDetailRequest(String homeId) {
        this.homeId = homeId;
        API_PATH = HOME_DETAIL;
        API_VERSION = HOME_DETAIL_VERSION;
    }
}
