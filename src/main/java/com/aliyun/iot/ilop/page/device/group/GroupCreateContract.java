/*
 * Declares the two halves of the group create screen: the activity implements View, drives a
 * Presenter that holds the group name and device list, and is called back through updateDevices,
 * saveSuccess and the loading and toast methods.
 */
package com.aliyun.iot.ilop.page.device.group;

import com.aliyun.iot.ilop.page.device.group.data.GroupDeviceItem;

import java.util.List;

public interface GroupCreateContract {
    interface View {
        void showLoading();

        void hideLoading();

        void showToast(String msg);

        void initView();

        void saveSuccess();

        void updateDevices();
    }

    interface Presenter {
        String getGroupName();

        void initData();

        void setGroupName(String groupName);

        List<GroupDeviceItem> getData();

        void addDevice(String id);

        void removeAddedDevice(String id);

        void save();

        int getAddDeviceCount();
    }
}
