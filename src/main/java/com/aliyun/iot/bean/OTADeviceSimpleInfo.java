/*
 * A plain carrier with public fields, one getter and no checks. Being Serializable lets it travel
 * in an Intent or Bundle from one update page to the next.
 */
package com.aliyun.iot.bean;

import java.io.Serializable;

/**
 * The device a firmware update is for, handed between the update pages: product key, device name, iotId, the
 * new firmware version and the product's category key (set for devices with a category guide).
 */
public class OTADeviceSimpleInfo implements Serializable {
    public String pk;
    public String dn;
    public String iotId;
    public String version;
    public String catetoryKey;

    public String getVersion() {
        return version;
    }
}
