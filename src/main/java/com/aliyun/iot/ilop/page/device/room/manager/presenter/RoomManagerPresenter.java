/*
 * Fetches, creates, deletes and reorders the rooms of a home through the RoomManagerModel
 * singleton, then reports each result to the attached view. Every public operation first shows the
 * loading indicator when a view is attached. The matching callback then hides it and either
 * forwards the data or shows the failure message as a toast. Each callback checks that a view is
 * present before touching it. Room list queries reuse one lazily created RoomDataListCallBack,
 * whose roomList is cleared and refilled in place, so the list object handed to the view stays the
 * same across fetches.
 */
package com.aliyun.iot.ilop.page.device.room.manager.presenter;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;
import com.aliyun.iot.ilop.page.device.room.model.RoomManagerModel;
import com.aliyun.iot.modules.api.model.RoomModel;
import com.aliyun.iot.modules.api.room.response.RoomListQueryResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;

public class RoomManagerPresenter extends IRoomManagerPresenter {

    /**
     * Created on the first getRoomListInfo call and reused for every later one, so roomList keeps
     * its identity between fetches.
     */
    public RoomManagerPresenter.RoomDataListCallBack roomDataListCallBack=null;

    public class RoomDataListCallBack extends ApiCallback<RoomListQueryResponse>{
        /**
         * Handed directly to showRoomList, and the view keeps this reference, so clearing or
         * refilling it here also changes the view's list.
         */
        public List<RoomData> roomList=new ArrayList<>();
        public boolean isFirst=true;

        private RoomDataListCallBack() {}

        @Override
        public void onFail(int code, String message) {
            if(null!=mPresenterView){
                mPresenterView.hideLoading();
                mPresenterView.showToast(message);
            }
        }

        @Override
        public void onSuccess(RoomListQueryResponse roomListQueryResponse) {
            ALog.d("[PageDevice]AbstractPresenter","数据请求成功");
            if (roomListQueryResponse != null) {
                List<RoomModel> room=roomListQueryResponse.getItems();
                // Empty or missing items clear the list. The empty list is still shown, so the
                // view can react to having zero rooms.
                if(room!=null&&!room.isEmpty()){
                    List<RoomData> roomData=new ArrayList<>();
                    for(RoomModel model:room){
                        RoomData roomDatas=new RoomData(model);
                        roomData.add(roomDatas);
                    }
                    // The new entries are built first and then copied into the same list object
                    // rather than replacing it with a new one.
                    roomList.clear();
                    roomList.addAll(roomData);
                }else {
                    roomList.clear();
                }
                if(null!=mPresenterView) {
                    mPresenterView.hideLoading();
                    if(roomListQueryResponse!=null) {
                        mPresenterView.showRoomList(roomList);
                    }
                }
            }else{
                // A null response goes down the failure path with code 0, which hides the loading
                // indicator and shows the toast.
                onFail(0,"");
            }
        }
    }


    /**
     * The only caller passes page 0, so only the first page of rooms is requested.
     */
    private void getRoomListData(String homeId, RoomManagerPresenter.RoomDataListCallBack callBack, int RoomPage){
        RoomManagerModel.getInstance().getRoomListInfo(homeId,callBack,RoomPage);
    }

    @Override
    public void getRoomListInfo(String homeId) {
        if(null!=mPresenterView){
            mPresenterView.showLoading();
        }
        if(null==roomDataListCallBack){
            roomDataListCallBack=new RoomManagerPresenter.RoomDataListCallBack();
        }
        getRoomListData(homeId,roomDataListCallBack,0);
    }

    @Override
    public void createRoom(final String homeId, final String name) {
        if(null!=mPresenterView){
            mPresenterView.showLoading();
        }
        // New rooms get the fixed background image key. The text form of the success value is
        // taken as the new room id, and a room holding just that id and the entered name is
        // appended in the view. A null result hides the loading indicator but adds nothing.
        RoomManagerModel.getInstance().createRoom(homeId, name, "room_card_img_default", new ApiCallback() {
            @Override
            public void onFail(int code, String message) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    mPresenterView.showToast(message);
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    if(o!=null){
                        String roomId=o.toString();
                        RoomData data=new RoomData();
                        data.setName(name);
                        data.setRoomId(roomId);
                        mPresenterView.addRoomInfo(data);
                    }

                }
            }
        });
    }

    @Override
    public void deleteRoom(final String homeId, final String roomId) {
        if(null!=mPresenterView){
            mPresenterView.showLoading();
        }
        RoomManagerModel.getInstance().deleteRoom(homeId, roomId, new ApiCallback() {
            @Override
            public void onFail(int code, String message) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    mPresenterView.showToast(message);
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    // The view removes the room by the roomId captured from the request, since the
                    // success value is not used.
                    mPresenterView.deleteRoomInfo(roomId);
                }
            }
        });
    }

    @Override
    public void sortRoom(final String homeId, List<String> roomIds) {
        if(null!=mPresenterView){
            mPresenterView.showLoading();
        }
        // roomIds carries the full desired order. On success the view only leaves edit mode,
        // because its list is already in that order.
        RoomManagerModel.getInstance().sortRoom(homeId, roomIds, new ApiCallback() {
            @Override
            public void onFail(int code, String message) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    mPresenterView.showToast(message);
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    mPresenterView.sortRoomSuccess();
                }
            }
        });
    }

}
