/*
 * Plain mutable holder for a device's iotId, productKey, deviceName and syncStatus, all strings
 * exposed as public fields and through matching accessors.
 */
package com.aliyun.alink.linksdk.rhythm.bean;

public class DeviceData {
    public String iotId;
    public String productKey;
    public String deviceName;
    public String syncStatus;

    public String getDeviceName() {
        return deviceName;
    }

    public String getIotId() {
        return iotId;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    @Override
    public String toString() {
        // Only iotId is shown, so a logged instance omits the other three fields; a null iotId
        // prints as "iotId=null".
        return "iotId=" + iotId;
    }
}
