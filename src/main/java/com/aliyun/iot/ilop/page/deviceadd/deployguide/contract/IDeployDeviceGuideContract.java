/*
 * The presenter side takes the user's requests, keyed by iotId, homeId or product key. The view
 * side receives their outcomes: lists, device info, a new name, errors with a code, and loading
 * state.
 */
package com.aliyun.iot.ilop.page.deviceadd.deployguide.contract;

import android.app.Activity;

import com.aliyun.iot.ilop.page.deviceadd.deployguide.api.DeviceInfoQueryApi;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.data.HomeData;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.data.RoomData;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * View/presenter pair for setting up one provisioned device: its name, home and room, then its
 * device page.
 */
public interface IDeployDeviceGuideContract {
    /**
     * showError takes a separate code string next to the message, so the two reach the view apart.
     */
    interface IDeployDeviceGuideView {

        void closeActivity();

        void hideLoading();

        void initDeviceEvent();

        void openDeviceFrame();

        void showDeviceInfo(DeviceInfoQueryApi.Response deviceInfo);

        void showError(String message, String code);

        void showHomeList(List<HomeData> homeList);

        void showLoading();

        void showMessage(String message);

        void showRoomList(List<RoomData> roomList);

        void updateDeviceName(String newNickName);
    }

    /**
     * Every method returns void. Several requests have a matching view callback by name:
     * queryHomeList with showHomeList, queryRoomListFromHomeId with showRoomList,
     * queryDeviceInfoFromIotId with showDeviceInfo, and resetDeviceName with updateDeviceName.
     */
    interface IDeployDeviceGuidePresenter {

        /**
         * url is the product key; the panel opens at link://router/url.
         */
        void openDeviceFrame(String url, String iotId, WeakReference<Activity> activity);

        void queryDeviceInfoFromIotId(String iotId);

        void queryHomeList();

        /**
         * skipLoading true means the caller already shows the loading indicator.
         */
        void queryRoomListFromHomeId(String homeId, boolean skipLoading);

        void resetDeviceName(String iotId, String deviceName);

        /**
         * A null roomId puts the device in the home without a room.
         */
        void updateDeviceHomeInfo(String iotId, String homeId, String roomId);
    }
}
