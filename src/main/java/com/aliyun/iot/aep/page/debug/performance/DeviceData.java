/*
 * fastjson maps JSON keys onto these public fields by name when RhythmActivity parses the device
 * list; productKey has no getter.
 */
package com.aliyun.iot.aep.page.debug.performance;

/**
 * A bound device as the debug tools list it.
 */
public class DeviceData {
    public String iotId;
    public String productKey;
    public String productName;
    public String deviceName;
    public String netType;

    public String getIotId() {
        return iotId;
    }

    public String getProductName() {
        return productName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getNetType() {
        return netType;
    }
}
