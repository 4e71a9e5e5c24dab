// Stand-in for the provisioning SDK's base device description (DeviceInfo extends it).
package com.aliyun.alink.business.devicecenter.api.add;

public class LKDeviceInfo {
    public String productKey;
    public String deviceName;
}
