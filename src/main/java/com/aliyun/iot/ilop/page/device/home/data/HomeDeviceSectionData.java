/*
 * A row type for the sectioned device adapter. Header rows are made with the flag-and-title
 * constructor, and device rows wrap a DeviceData, which the presenter reads back as t.
 */
package com.aliyun.iot.ilop.page.device.home.data;

import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the all-devices list: a section header ("DEVICE" for the home's own devices, "SHARED"
 * for devices shared with me, with the section's device count) or a device.
 */
public class HomeDeviceSectionData extends SectionEntity<DeviceData> {
    /**
     * Set only on header rows, to the section's total from the server rather than the number of
     * rows loaded.
     */
    public int deviceCnt;

    public HomeDeviceSectionData(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public HomeDeviceSectionData(DeviceData deviceData) {
        super(deviceData);
    }

    public int getDeviceCnt() {
        return deviceCnt;
    }

    public void setDeviceCnt(int deviceCnt) {
        this.deviceCnt = deviceCnt;
    }
}
