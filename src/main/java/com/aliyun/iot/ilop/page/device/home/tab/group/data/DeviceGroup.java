/*
 * Mutable state of one row in the groups list, read and changed in place by the groups tab and its
 * member adapter. It carries the control group, its members, and flags for whether the row is
 * expanded and whether it is selected while editing.
 */
package com.aliyun.iot.ilop.page.device.home.tab.group.data;

import com.aliyun.iot.ilop.page.device.bean.DeviceControlGroupData;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;

import java.util.List;

/**
 * A row of the groups tab: the control group, its members once loaded, whether its member list is
 * open and whether it is selected in edit mode.
 */
public class DeviceGroup {
    public DeviceControlGroupData groupItemData;
    /**
     * null means the members have not been fetched; SubDeviceAdapter then shows only the edit row.
     */
    public List<DeviceData> deviceData;
    /**
     * true while the row's member list is expanded.
     */
    public boolean alreayOpen;
    /**
     * Edit-mode selection flag; it has no effect on the member list.
     */
    public boolean selected;

    public DeviceControlGroupData getGroupItemData() {
        return groupItemData;
    }

    public void setGroupItemData(DeviceControlGroupData groupItemData) {
        this.groupItemData = groupItemData;
    }

    public List<DeviceData> getDeviceData() {
        return deviceData;
    }

    public void setDeviceData(List<DeviceData> deviceData) {
        this.deviceData = deviceData;
    }

    public boolean isAlreayOpen() {
        return alreayOpen;
    }

    public void setAlreayOpen(boolean alreayOpen) {
        this.alreayOpen = alreayOpen;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
