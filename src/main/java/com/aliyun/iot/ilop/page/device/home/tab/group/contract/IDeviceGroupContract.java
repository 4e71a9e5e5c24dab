/*
 * Defines the contract for the control-group tab. The view shows, sorts, renames and removes group
 * items, opens a device panel, and exposes its current list. The presenter loads groups and their
 * devices, switches groups, tracks online state and property values, and reorders, renames and
 * deletes groups. It also has detachView so the presenter can release the view.
 */
package com.aliyun.iot.ilop.page.device.home.tab.group.contract;

import android.os.Bundle;

import com.aliyun.iot.ilop.page.device.bean.DeviceControlGroupData;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.tab.group.data.DeviceGroup;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;

import java.util.List;

public interface IDeviceGroupContract {

    interface IDeviceGroupView{
        void showLoading();

        void hideLoading();

        void showToast(String msg);

        void showDeviceGroupList(List<DeviceGroup> list);
        void updateDeviceGroupItem(int position);
        /**
         * Opens a panel for the device identified by the PK and DN strings, with extra data passed
         * in the Bundle.
         */
        void openDevicePanel(String PK, String DN,Bundle bundle);
        void sortDeviceGroup(DeviceGroup deviceGroup,int newPosition);
        void renameDeviceGroupSuccess(DeviceGroup deviceGroup);
        void delDeviceGroupSuccess(List<DeviceGroup> deviceGroup);
        /**
         * Returns the list the view currently displays, so a presenter can read it.
         */
        List<DeviceGroup> getDeviceGroupList();
    }

    interface IDeviceGroupPresenter{
        /**
         * 获取的设备控制组
         */
        void getDeviceGroupList(String roomId,boolean isShow);


        /**
         * 获取设备控制组的设备列表
         */
        void getDeviceGroupDevices(String roomId,List<DeviceGroup> list,boolean isShow);

        /**
         * 修改控制组开关
         */
        void controlGruopTrunSwtich(DeviceControlGroupData data,int position,int status);

        /**
         * 设备控制组在线状态
         */
        void updateDeviceGroupStatus(String id,int status);

        /**
         * Records the given iotId against the given group.
         */
        void upDataControlGroupMasterDeviceIotId(final DeviceGroup group,String iotId);

        /**
         * 启动设备控制组展示面板
         * @param data  表控制组数据
         */
        void startDeviceGroupPanel(DeviceControlGroupData data,String roomId);

        /**
         * This overload applies a whole list of property models to the group whose id is given.
         */
        void updateControlGroupSwitchValue(String id, List<BaseDevicePropertyModel> list);

        /**
         * This overload applies a single key and value pair to the group whose id is given.
         */
        void updateControlGroupSwitchValue(String diviceId, String key, String value);

        /**
         * Moves the group within the given room, using sourceindex as its original position.
         */
        void deivesGroupSorting(String roomId,DeviceGroup deviceGroup,int sourceindex);

        void deviceGroupRename(String newName,DeviceGroup deviceGroup,String iotId);

        /**
         * Deletes the groups identified by the id and list. On success the view gets the affected
         * list through delDeviceGroupSuccess.
         */
        void deleteDeviceGroup(String diviceId,List<DeviceGroup> deviceGroup);

        void updateDeviceNickNameAndRoom(final DeviceData data);

        /**
         * Releases the view reference held by the presenter.
         */
        void detachView();
    }

}
