/*
 * Holds the devices shown in one row in its own copy of the given list, so later changes to the
 * caller's list leave the row alone, plus the row's group type.
 */
package com.aliyun.iot.ilop.module.find.batch;

import com.aliyun.iot.data.find.DeviceFindData;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the nearby-device list: a single found device, or several devices of one product grouped for a batch
 * bind. gropType 0 is a plain group, 1 a group of BLE+Wi-Fi combo devices.
 */
public class DeviceFindGroup {
    public List<DeviceFindData> dataList;
    /**
     * 0 until setGropType is called.
     */
    private int gropType;

    public DeviceFindGroup(List<DeviceFindData> dataList) {
        // A null argument throws here, because the ArrayList copy constructor needs a collection.
        this.dataList = new ArrayList<>(dataList);
    }

    /** The first device of the row, or null for an empty row. */
    public DeviceFindData first() {
        return dataList == null || dataList.isEmpty() ? null : dataList.get(0);
    }

    public int getGropType() {
        return gropType;
    }

    public void setGropType(int gropType) {
        this.gropType = gropType;
    }
}
