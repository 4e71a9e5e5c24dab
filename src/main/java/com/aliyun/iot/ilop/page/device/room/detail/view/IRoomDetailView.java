/*
 * Callbacks for the room device editor: load states, both device lists, paging of the candidates,
 * and confirmation of a rename or a device change.
 */
package com.aliyun.iot.ilop.page.device.room.detail.view;

import com.aliyun.iot.ilop.page.device.bean.DeviceData;

import java.util.List;

/**
 * What the room device editor shows for RoomDetailPresenter.
 */
public interface IRoomDetailView {
    void showLoading();

    void hideLoading();

    void showErrorView();

    void showToast(String msg);

    /**
     * Two lists are passed together, and the view decides how to show each.
     */
    void getRoomDeviceListSuccess(List<DeviceData> mList, List<DeviceData> list);

    /**
     * page tells the view which candidate page arrived, so it can append or replace.
     */
    void getNotRoomDeviceListSuccess(long page, List<DeviceData> mList);

    void updateNameSuccess(String name);

    void updateDeviceListSuccess();
}
