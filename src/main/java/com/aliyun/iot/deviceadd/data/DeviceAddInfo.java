/*
 * Serializable holder for a device's name, an image string and a list of DeviceFindData entries,
 * exposed both as public fields and through plain getters and setters.
 */
package com.aliyun.iot.deviceadd.data;

import com.aliyun.iot.data.find.DeviceFindData;

import java.io.Serializable;
import java.util.List;

public class DeviceAddInfo implements Serializable {
    public String deviceName;

    public String deviceImg;

    /**
     * The setter keeps the caller's list reference and the getter returns that same instance, so
     * changes made through either side are shared.
     */
    public List<DeviceFindData> findDataList;


    public String getDeviceImg() {
        return deviceImg;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public List<DeviceFindData> getFindDataList() {
        return findDataList;
    }

    public void setDeviceImg(String deviceImg) {
        this.deviceImg = deviceImg;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setFindDataList(List<DeviceFindData> findDataList) {
        this.findDataList = findDataList;
    }


}
