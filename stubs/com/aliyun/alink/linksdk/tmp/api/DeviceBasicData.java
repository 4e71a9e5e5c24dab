// Stand-in for the thing-model SDK's basic data of a device found on the LAN or over BLE.
package com.aliyun.alink.linksdk.tmp.api;

public class DeviceBasicData {
    public String productKey;
    public String deviceName;
    /** "2" for a BLE device, "1" for a Wi-Fi one. */
    public String modelType;
    /** Comma-separated net type names, e.g. "NET_WIFI,NET_BT". */
    public String supportedNetType;

    public String getModelType() {
        return modelType;
    }

    public String getSupportedNetType() {
        return supportedNetType;
    }
}
