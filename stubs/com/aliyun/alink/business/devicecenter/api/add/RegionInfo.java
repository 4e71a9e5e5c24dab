// Stand-in for the provisioning SDK's region hint sent to a device: short region id (-1 = none) and MQTT address.
package com.aliyun.alink.business.devicecenter.api.add;

public class RegionInfo {
    public int shortRegionId = -1;
    public String mqttUrl;
}
