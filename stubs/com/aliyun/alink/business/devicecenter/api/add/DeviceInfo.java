// Stand-in for the provisioning SDK's device description: what discovery reports and what provisioning targets.
package com.aliyun.alink.business.devicecenter.api.add;

import devices.Nearby;

public class DeviceInfo extends LKDeviceInfo {
    public String id;
    public String productId;
    public String mac;
    public String token;
    public String devType;
    public String linkType;
    public String addDeviceFrom;
    public RegionInfo regionInfo;
    public String protocolVersion;
    /** Set when the provisioning SDK bound the device in the cloud itself (bindResult 1 ok, 2 failed). */
    public BindResultInfo bindResultInfo;

    public static class BindResultInfo {
        public int bindResult;
        public String iotId;
        public String pageRouterUrl;
        public String errorCode;
        public String localizedMsg;
    }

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
