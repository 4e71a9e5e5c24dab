/*
 * Pairs the create-room page with its presenter. The presenter loads the home and the user's
 * devices for selection, then creates a room with a name and the chosen devices, and the view
 * reports success or one of two failure kinds.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room.create;

import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.module.base.IBasePresenter;
import com.aliyun.iot.ilop.page.device.module.base.IBaseView;

import java.util.List;

/**
 * Contract between the create-room page and its presenter.
 */
public interface RoomCreateContract {
    interface Presenter<T> extends IBasePresenter<T> {
        /**
         * Returns whatever querHomeInfo last stored; it can be null before that query completes.
         */
        HomeData homeDataGet();

        void querHomeInfo(String homeId);

        void querUserDeviceList();

        /**
         * The room is created first and its devices are added after, which is why createRoomFail
         * reports whether the room already exists.
         */
        void createRoom(String roomName, List<DeviceData> deviceList);
    }

    interface View extends IBaseView {
        void loadUserDeviceList(List<DeviceData> deviceDataList);

        void createRoomSuccess();

        /**
         * isCreate tells whether the room itself was created (only adding its devices failed).
         */
        void createRoomFail(boolean isCreate);
    }
}
