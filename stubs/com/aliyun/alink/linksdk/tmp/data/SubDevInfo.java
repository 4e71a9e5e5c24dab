// Stand-in for the thing-model SDK's sub-device identity (a BLE sub-device is named by its MAC).
package com.aliyun.alink.linksdk.tmp.data;

public class SubDevInfo {
    public String iotId;
    public String productKey;
    public String deviceName;
    public com.aliyun.alink.linksdk.tmp.utils.TmpEnum.DeviceWifiStatus deviceWifiStatus;
}
