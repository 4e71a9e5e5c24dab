/*
 * Defines the contract for the edit-group screen. The view shows loading, toasts and two device
 * lists, and is told when saving succeeds. The presenter loads group and non-group devices and
 * saves renames and membership changes.
 */
package com.aliyun.iot.ilop.page.device.home.tab.group.contract;

import com.aliyun.iot.ilop.page.device.bean.ControlGroupDeviceData;

import java.util.List;

public interface IDeviceEditGroupContract {

    interface IDeviceEditGroupView{
        void showLoading();
        void hideLoading();
        void showToast(String msg);
        /**
         * The first list holds devices outside the group and the second holds group members, in
         * the order the presenter passes them.
         */
        void showDeviceList(List<ControlGroupDeviceData> notDeviceList,List<ControlGroupDeviceData> addDeviceList);
        void updateDeviceSuccess();
    }

    interface IDeviceEditGroupPresenter{
        void getGroupDevices(String productKey, String deviceName,String groupId);
        void getNotGroupDevices(String productKey, String deviceName);
        void updateDeviceGroupDevices(String deviceName,String groupId,String name,List<String> list);
        void updateDevices();
    }

}
