/*
 * A plain Serializable bean describing one gateway, so it can be carried in an Intent or Bundle
 * extra; IZigbeeView receives lists of it through loadMoreData. Every field starts null and
 * changes only through its setter.
 */
package com.aliyun.iot.ilop.module.zigbee.data;

import java.io.Serializable;

/** A gateway of the account that a Zigbee sub-device can join. */
public class ZigbeeData implements Serializable {
    private String iotId;
    private String deviceName;
    private String nickName;
    private String productName;
    private String productKey;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }
}
