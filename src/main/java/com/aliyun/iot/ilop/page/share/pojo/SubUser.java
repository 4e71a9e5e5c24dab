/*
 * The public fields are read from the binding list answer. getIdentityID returns identityId, and
 * gmtModified is kept as the raw text received.
 */
package com.aliyun.iot.ilop.page.share.pojo;

/**
 * An account a device is shared with (from the device's binding list).
 */
public class SubUser {
    public String iotId;
    public String identityId;
    public String identityAlias;
    public String description;
    public String gmtModified;

    public String getIotId() {
        return iotId;
    }

    public String getIdentityID() {
        return identityId;
    }

    public String getIdentityAlias() {
        return identityAlias;
    }

    public String getDescription() {
        return description;
    }

    public String getGmtModified() {
        return gmtModified;
    }
}
