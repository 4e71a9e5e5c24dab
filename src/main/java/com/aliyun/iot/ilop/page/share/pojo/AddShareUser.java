/*
 * Carries only the iotId of the device whose share list the row belongs to.
 */
package com.aliyun.iot.ilop.page.share.pojo;

/**
 * The "add a user" row under a device's share list.
 */
public class AddShareUser {
    private String iotId;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }
}
