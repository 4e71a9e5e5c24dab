/*
 * Parameter bean for switching the current home: the one constructor sets homeId and the inherited
 * API_PATH and API_VERSION, so a new instance needs no further setup before it is sent.
 */
package com.aliyun.iot.modules.home.request;

/**
 * Makes a home the account's current home; the others lose the flag.
 */
public class UpdateCurrentHomeRequest extends HomeBaseRequest {
    public static final String HOME_CURRENT_UPDATE = "/living/home/current/update";
    public static final String HOME_CURRENT_UPDATE_VERSION = "1.0.0";
    public String homeId;

    public UpdateCurrentHomeRequest(String homeId) {
        this.homeId = homeId;
        API_PATH = HOME_CURRENT_UPDATE;
        API_VERSION = HOME_CURRENT_UPDATE_VERSION;
    }
}
