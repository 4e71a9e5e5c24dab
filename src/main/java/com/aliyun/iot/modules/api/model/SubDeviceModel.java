/*
 * Holder for one sub-device with getters only; each getter returns its public field as is, with no
 * conversion.
 */
package com.aliyun.iot.modules.api.model;

import unnamed.EmptySerializable;

/**
 * A sub-device of a gateway as the sub-device list carries it.
 */
public class SubDeviceModel extends EmptySerializable {
    public String iotId;
    public String productKey;
    public String deviceName;
    public String nickName;
    public String image;
    /**
     * The int as the answer gives it; no named values or range are defined here, and it reads 0
     * when absent.
     */
    public int status;

    public String getIotId() {
        return iotId;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImage() {
        return image;
    }

    public int getStatus() {
        return status;
    }
}
