/*
 * Defines the contract for the room list screen. The presenter queries, reorders and deletes
 * rooms, switches a room on or off, and renames through pk and dn. The view receives the room list
 * and is told when deletion succeeds.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room;

import com.aliyun.iot.ilop.page.device.module.base.IBasePresenter;
import com.aliyun.iot.ilop.page.device.module.base.IBaseView;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;

import java.util.List;

public interface RoomListContract {
    interface Presenter<T> extends IBasePresenter<T>{
        void roomListQuery(String roomdId);
        /**
         * Moves roomId relative to orderRoomId. The method value is passed to the implementation
         * unchanged.
         */
        void roomReOrder(String roomId,String orderRoomId,int method);
        void delRoom(List<RoomData> list);
        void doSwitch(boolean isOpen,String roomId);
        void upDataRoomName(String newName, String pk, String dn);
    }

    interface View extends IBaseView{
        void loadRoomList(List<RoomData> list);
        void delRoomSuccess();
    }

}
