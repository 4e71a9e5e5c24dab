/*
 * Declares the view and presenter halves of the flow that handles several devices together:
 * querying their info, renaming them one by one or in a batch, picking a home and room, and
 * creating a device group. The presenter works on lists of DeviceInfoQueryApi.Response and reports
 * back through the view's list, loading, naming and error methods.
 */
package com.aliyun.iot.ilop.page.deviceadd.deployguide.contract;

import com.aliyun.iot.ilop.page.deviceadd.deployguide.api.DeviceInfoQueryApi;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.data.HomeData;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.data.RoomData;

import java.util.List;

public interface IDeployDeviceGroupGuideContract {
    interface IDeployDeviceGroupGuideView{

        void setDeviceListData(List<DeviceInfoQueryApi.Response> allList);

        void showLoading();

        void hideLoading();

        void showHomeList(List<HomeData> data);

        void showRoomList(List<RoomData> data);

        void openAddDeviceGroup(int DEVICE_GROUP_ADD_REQUESTCODE);

        void showDeviceInfo(DeviceInfoQueryApi.Response response);

        /**
         * position picks which list entry gets the new name, matching the position argument of
         * resetDeviceName.
         */
        void updateDeviceName(String deviceName, int position);

        void openHome();

        void showMessage(String string);

        void showError(String error, String errorCode);

        void initEvent();
    }

    interface IDeployDeviceGroupGuidePresenter {
        void queryRoomListFromHomeId(String homeId, boolean skipLoading);

        void queryHomeList();

        void resetDeviceName(String token, String nickname, int position);

        /**
         * Applies one nickname to every device in the given list in a single call.
         */
        void resetDeviceNameBatch(List<DeviceInfoQueryApi.Response> deviceList, String nickname);

        void queryDeviceInfos(List<String> iotIdList);

        void addDeviceGroup(boolean canAddDevice, List<DeviceInfoQueryApi.Response> allList, String nickname, String roomId);

        void queryDeviceGroupNum(String token);

        /**
         * Takes both the full list and a separate device list, together with the group name to use
         * once home and room are set.
         */
        void updateDeviceHomeInfo(List<DeviceInfoQueryApi.Response> allList, String homeId, String roomId, List<DeviceInfoQueryApi.Response> deviceList, String finalGroupName);
    }
}
