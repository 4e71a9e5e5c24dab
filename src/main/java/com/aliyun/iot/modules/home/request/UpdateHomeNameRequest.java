/*
 * Parameter bean for renaming a home: the constructor stores the id and new name and fills the
 * inherited path and version.
 */
package com.aliyun.iot.modules.home.request;

/**
 * Renames a home.
 */
public class UpdateHomeNameRequest extends HomeBaseRequest {
    public static final String HOME_UPDATE = "/living/home/update";
    /**
     * Version 1.1.0, unlike the 1.0.0 of the other home update calls shown; the path and the
     * version are set together.
     */
    public static final String HOME_UPDATE_VERSION = "1.1.0";
    public String homeId;
    public String name;

    public UpdateHomeNameRequest(String homeId, String name) {
        this.homeId = homeId;
        this.name = name;
        API_PATH = HOME_UPDATE;
        API_VERSION = HOME_UPDATE_VERSION;
    }
}
