/*
 * Declares the callbacks a presenter drives on the room manager page: loading and error states,
 * toasts, the whole room list, adding one room, removing one by id, and confirming a reorder.
 */
package com.aliyun.iot.ilop.page.device.room.manager.view;

import com.aliyun.iot.ilop.page.device.room.data.RoomData;

import java.util.List;

/**
 * What the room manager page shows for RoomManagerPresenter.
 */
public interface IRoomManagerView {
    void showLoading();

    void hideLoading();

    void showErrorView();

    void showToast(String msg);

    void showRoomList(List<RoomData> roomDataList);

    void addRoomInfo(RoomData roomData);

    void deleteRoomInfo(String roomId);

    void sortRoomSuccess();
}
