/*
 * The constructor selects the unbind-by-manager API. The caller then names the target account by
 * its identity id and the devices by iotId.
 */
package com.aliyun.iot.modules.device.request;

import java.util.List;

/**
 * The owner takes back the shares of these devices from one account.
 */
public class DeviceOwnedUnBindShareRequest extends DeviceBaseRequest {
    public static final String PATH = "/uc/unbindByManager";
    public static final String VERSION = "1.0.6";

    public String targetIdentityId;
    /**
     * The setter stores the caller's list itself, not a copy.
     */
    public List<String> iotIdList;

    public DeviceOwnedUnBindShareRequest() {
        API_PATH = PATH;
        API_VERSION = VERSION;
    }

    public void setTargetIdentityId(String targetIdentityId) {
        this.targetIdentityId = targetIdentityId;
    }

    public void setIotIdList(List<String> iotIdList) {
        this.iotIdList = iotIdList;
    }
}
