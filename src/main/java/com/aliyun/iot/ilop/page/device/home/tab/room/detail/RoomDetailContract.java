/*
 * Pairs the room detail page with its presenter. The presenter queries and pages the room's
 * devices, switches them on or off, and applies live status and property changes by iotId. It
 * sends the view whole-list loads, paging states, single-row refreshes and requests to open a
 * device panel.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room.detail;

import android.content.Intent;
import android.os.Bundle;

import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOffDeviceRequest;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOnDeviceRequest;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.module.base.IBasePresenter;
import com.aliyun.iot.ilop.page.device.module.base.IBaseView;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;

import java.util.List;

/**
 * Contract between the room detail page (a room's devices in a grid) and its presenter.
 */
public interface RoomDetailContract {
    interface Presenter<T> extends IBasePresenter<T> {
        /** Loads the home (for the editor's home name) and the first page of the room's devices. */
        void roomDeviceListQuery(String homeId, String roomId);

        HomeData homeDataGet();

        /**
         * Needs roomDeviceListQuery to have run first, since that sets the home and room being
         * paged.
         */
        void loadMoreRoomDeviceList();

        /**
         * position is the row the view tapped; it is handed back through updateDeviceItem once the
         * switch succeeds.
         */
        void turnOnDevice(DeviceData data, TurnOnDeviceRequest request, int position);

        void turnOffDevice(DeviceData data, TurnOffDeviceRequest request, int position);

        /**
         * Live-update entry points: each finds the device by iotId and refreshes only that row;
         * unknown ids are ignored.
         */
        void updateDeviceStatus(String iotId, int status);

        void updateDeviceSwitchValue(String iotId, List<BaseDevicePropertyModel> propertyList);

        void upDataDevice(DeviceData deviceData);

        void updataDeviceCombleType(String iotId, int combleType);

        void updataDeviceBleScan(String iotId, boolean bleScan);

        /**
         * Renames the room in shared device data; it does not change the page's loaded device
         * list.
         */
        void upDataRoomName(String roomName);

        void startDevicePanel(DeviceData deviceData);
    }

    interface View extends IBaseView {
        void loadRoomDeviceList(List<DeviceData> dataList);

        /**
         * Paging states: openLoadMore means more pages remain, loadMoreEnd means the last page was
         * reached or a page failed, and closeLoadMore means everything fit on the first page.
         */
        void openLoadMore();

        void loadMoreEnd();

        void closeLoadMore();

        /**
         * devCnt is the total device count the server reported, not the number loaded so far.
         */
        void updataHeaderView(long devCnt);

        /** idx is the index in the data list. */
        void updateDeviceItem(int idx);

        void gotoActivity(Intent intent);

        /**
         * loadUrl is the panel route, and args carries the iotId.
         */
        void openDevicePanel(String iotId, String loadUrl, Bundle args);
    }
}
