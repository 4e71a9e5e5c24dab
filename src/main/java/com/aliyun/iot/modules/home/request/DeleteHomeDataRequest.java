/*
 * The constructor takes the home id and selects the delete API in one step, so the request is
 * complete once built; the id is not checked.
 */
package com.aliyun.iot.modules.home.request;

/**
 * Deletes one home with its rooms; the cloud refuses to delete the account's only home.
 */
public class DeleteHomeDataRequest extends HomeBaseRequest {
    public static final String HOME_DELETE = "/living/home/delete";
    public static final String HOME_DELETE_VERSION = "1.0.0";
    public String homeId;

    public DeleteHomeDataRequest(String homeId) {
        this.homeId = homeId;
        API_PATH = HOME_DELETE;
        API_VERSION = HOME_DELETE_VERSION;
    }
}
