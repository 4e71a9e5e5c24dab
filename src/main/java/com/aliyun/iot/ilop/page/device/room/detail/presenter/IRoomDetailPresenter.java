/*
 * Abstract presenter for the room device editor. Subclasses load the room's devices and the
 * devices not in a room, rename the room, and replace its device list, reporting through
 * mPresenterView. initPresenter and uninitPresenter do nothing unless they are overridden.
 */
package com.aliyun.iot.ilop.page.device.room.detail.presenter;

import com.aliyun.iot.ilop.page.device.room.detail.view.IRoomDetailView;

import java.util.List;

/**
 * Base of the room device editor's presenter. The view is held from attachView until detachView;
 * results that arrive while it is null are dropped.
 */
public abstract class IRoomDetailPresenter {

    public IRoomDetailView mPresenterView;

    public void initPresenter() {
    }

    public void attachView(IRoomDetailView view) {
        mPresenterView = view;
    }

    public void detachView() {
        mPresenterView = null;
    }

    public void uninitPresenter() {
    }

    public abstract void getRoomDeviceListInfo(String homeId, String roomId);

    /**
     * exculdeRoomId names the room whose devices are left out of the candidates; pageNo and
     * pageSize page the result.
     */
    public abstract void getNotRoomDeviceList(String exculdeRoomId, int pageNo, int pageSize);

    /**
     * ext is passed through with the new name; this base class does not read it.
     */
    public abstract void updateRoom(String homeId, String roomId, String name, String ext);

    /**
     * devicelist holds the device ids to set for the room.
     */
    public abstract void updateRoomDevice(String homeId, String roomId, List<String> devicelist);
}
