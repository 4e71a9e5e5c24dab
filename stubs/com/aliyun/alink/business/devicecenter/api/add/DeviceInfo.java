// Stand-in for the provisioning SDK's device description: what discovery reports and what provisioning targets.
package com.aliyun.alink.business.devicecenter.api.add;

import devices.Nearby;

public class DeviceInfo {
    public String id;
    public String productId;
    public String productKey;
    public String deviceName;
    public String mac;
    public String token;
    public String devType;
    public String linkType;
    public String addDeviceFrom;
    public RegionInfo regionInfo;

    public static DeviceInfo of(Nearby.Device device) {
        DeviceInfo info = new DeviceInfo();
        info.id = device.mac;
        info.productKey = device.productKey;
        // A device seen over BLE advertises its MAC, not its device name (the BLE login tells that).
        info.deviceName = device.isBle() && device.token == null ? null : device.deviceName;
        info.mac = device.mac;
        info.token = device.token;
        return info;
    }

    @Override
    public String toString() {
        return "DeviceInfo{productKey=" + productKey + ", deviceName=" + deviceName + ", mac=" + mac + ", devType=" + devType + "}";
    }
}
