/*
 * Abstract presenter for the room manager page. Subclasses list, create, delete and reorder a
 * home's rooms, and report through mPresenterView. initPresenter and uninitPresenter do nothing
 * unless they are overridden.
 */
package com.aliyun.iot.ilop.page.device.room.manager.presenter;

import com.aliyun.iot.ilop.page.device.room.manager.view.IRoomManagerView;

import java.util.List;

/**
 * Base of the room manager presenter. The view is held from attachView until detachView; results
 * that arrive while it is null are dropped.
 */
public abstract class IRoomManagerPresenter {

    public IRoomManagerView mPresenterView;

    public void initPresenter() {
    }

    public void attachView(IRoomManagerView view) {
        mPresenterView = view;
    }

    public void detachView() {
        mPresenterView = null;
    }

    public void uninitPresenter() {
    }

    public abstract void getRoomListInfo(String homeId);

    public abstract void createRoom(String homeId, String name);

    public abstract void deleteRoom(String homeId, String roomId);

    /**
     * roomIds gives the new order, first room first.
     */
    public abstract void sortRoom(String homeId, List<String> roomIds);
}
