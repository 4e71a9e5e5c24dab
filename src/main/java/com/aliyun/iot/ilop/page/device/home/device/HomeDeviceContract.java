/*
 * Declares the contract for a device list screen, split into a presenter interface that loads,
 * pages, removes, renames, reorders, switches and updates devices, and a view interface that
 * receives the results. Implementations are not shown, so each method is known only by its
 * signature and its existing comment.
 */
package com.aliyun.iot.ilop.page.device.home.device;

import android.content.Intent;
import android.os.Bundle;

import com.aliyun.iot.aep.sdk.shortcut.external.BoneShortcut;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOffDeviceRequest;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOnDeviceRequest;
import com.aliyun.iot.ilop.page.device.home.data.HomeDeviceSectionData;
import com.aliyun.iot.ilop.page.device.module.base.IBasePresenter;
import com.aliyun.iot.ilop.page.device.module.base.IBaseView;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;

import java.util.List;

public interface HomeDeviceContract {

    /**
     * Extends IBasePresenter with the same type parameter T. Methods that end a request return
     * nothing, so their outcome reaches the screen only through the View callbacks.
     */
    interface Presenter<T> extends IBasePresenter<T> {
        /**
         * 开启加载分页
         */
        void onLoadMore();

        /**
         * 加载列表
         */
        void createTabl(List<DeviceData> shareArry);

        /**
         * 删除单个
         */
        void removeDevice(DeviceData deviceData);

        /**
         * 删除多个
         */
        void removeDevice(List<DeviceData> deviceDataList);

        /**
         * 删除多个
         */
        void delDeviceList(List<DeviceData> deviceDataList);

        /**
         * 开启控制页面
         */
        void startDevicePanel(DeviceData data);

        // 更新 homeId
        void upDataHomeId(String homeId);

        /**
         * 获取用户 select 的fhome
         */
        String userSelectHomeIdGet();

        /**
         * 获取子设备列表
         */
        void getSubDeviceList(DeviceData groupDevice, final int page, int pageSize, final List<DeviceData> deviceDatas);

        /**
         * 设备重命名
         */
        public void deviceRename(final DeviceData deviceData, final String newName);

        /**
         * 修改设备排序
         */
        void homeDevcieReorder(String homeId, String deviceId, int index);

        /**
         * 修改共享设备排序
         */
        void userShareDevcieReorder(String deviceId, int index);

        /**
         * 如果列表中有这个设备，则返回
         *
         * @return 可能为null
         */
        DeviceData getHomeDevice(String deviceData);

        /**
         * Returns sections of HomeDeviceSectionData, the same element type that
         * View.loadDeviceList takes.
         */
        List<HomeDeviceSectionData> deviceListGet();

        /**
         * Takes a prepared TurnOnDeviceRequest plus an int position, the same kind of value
         * View.updateDeviceItem takes as a location.
         */
        void turnOnDevice(TurnOnDeviceRequest request, int position);

        /**
         * Counterpart of turnOnDevice, taking a TurnOffDeviceRequest and a position.
         */
        void turnOffDevice(TurnOffDeviceRequest request, int position);

        /**
         * 传入一个设备列表，把前缀为userSelectHomeIdGet()的HomeID 去掉
         */
        void deviceShareList(List<DeviceData> deviceDataList);

        /**
         * 物理按键上报更新开关量
         */
        void updateDeviceSwitchValue(String deviceId, List<BaseDevicePropertyModel> list);

        /**
         * Takes a whole DeviceData, unlike updateDeviceStatus, which takes only an id and an int
         * status.
         */
        void updateDeviceLocalStatus(DeviceData deviceData);

        /**
         * Returns an int count kept apart from the section list returned by deviceListGet.
         */
        int shareTotleCountGet();

        /**
         * Identifies the device by id string only.
         */
        void updateDeviceStatus(String deviceId, int deviceStatus);

        /**
         * Takes an id and a new name, unlike deviceRename, which takes a DeviceData.
         */
        void boneUpdataDeviceName(String deviceId, String newName);

    }

    /**
     * Callbacks that a presenter can call back into; all of them return void.
     */
    interface View extends IBaseView {

        /**
         * 显示删除成功
         */
        void delDeviceSuccess();

        /**
         * 获取子设备列表成功
         */
        void getSubDeviceListSuccess(List<DeviceData> list);

        /**
         * 获取子设备列表失败
         */
        void getSubDeviceListFail();

        /**
         * 重命名成功
         */
        void renameSuccess();

        /**
         * 加载列表，会清空现在列表所有的内容
         */
        void loadDeviceList(List<HomeDeviceSectionData> devicelist);

        /**
         * 更新一个正在展示的单元
         */
        void updateDeviceItem(int location);

        /**
         * 加载更多
         */
        void loadMoreData();

        /**
         * Hands a ready-made Intent to the view to start.
         */
        void gotoActivity(Intent intent);

        /**
         * Opens by an id string with extra arguments in a Bundle.
         */
        void openPlugin(String id, Bundle data);

        /**
         * Needs both a product id and a device id, plus a Bundle of extras.
         */
        void openDevicePanel(String productId, String deviceId, Bundle data);

        /**
         * Gets a category key together with a BoneShortcut to show in a dialog.
         */
        void showShortcutDialog(String categoryKey, BoneShortcut shortcut);

    }
}
