/*
 * Loads the data for creating a room and carries out the creation, reporting back to a weakly held
 * view. querHomeInfo fetches the home into homeData, then pages through devices not in any room,
 * 20 at a time, gathering them into notAddDeviceDatas before handing the list to the view.
 * createRoom needs homeData to have been loaded first: it creates the room under that home, then,
 * if devices were chosen, assigns them to the new room, updates the shared device cache and posts
 * a RoomUpdateMessage on EventBus. isCreate records that a room was created, so a later
 * device-assignment failure can tell the view that the room itself exists.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room.create;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.home.model.HomeManagerModel;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;
import com.aliyun.iot.ilop.page.device.room.data.RoomUpdateMessage;
import com.aliyun.iot.ilop.page.device.room.model.RoomManagerModel;
import com.aliyun.iot.modules.api.room.response.GetNotRoomDeviceListResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import unnamed.ApiCallback;

public class RoomCreatePresenter implements RoomCreateContract.Presenter<RoomCreateContract.View> {

    /**
     * Held weakly so the presenter does not keep the screen alive; every callback checks both the
     * reference and its target before calling the view.
     */
    public WeakReference<RoomCreateContract.View> view;

    /**
     * Accumulates pages fetched by getUserDeviceList; cleared only by querUserDeviceList.
     */
    public List<DeviceData> notAddDeviceDatas = new ArrayList<>();
    /**
     * Devices chosen in createRoom, relabeled with the new room's name and id once assignment
     * succeeds.
     */
    public List<DeviceData> createRoomDeviceList;
    /**
     * Iot ids of the chosen devices, or null when none were chosen.
     */
    public List<String> deviceIotIds;

    public String mHomeID;

    public RoomData roomData;
    public HomeData homeData;

    /**
     * Set when the server returns a room id and not reset in this class; passed to createRoomFail.
     */
    public boolean isCreate = false;

    @Override
    public void initPresenter() {

    }

    @Override
    public void attachView(RoomCreateContract.View view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public void detachView() {

        if (view != null && view.get() != null) {
            view.clear();
            view = null;
        }
    }

    @Override
    public void uninitPresenter() {

    }

    @Override
    public HomeData homeDataGet() {
        return homeData;
    }

    /**
     * 查询家庭信息
     * @param homeId
     */
    @Override
    public void querHomeInfo(String homeId) {

        // Kept for the RoomUpdateMessage posted after devices are assigned to the new room.
        this.mHomeID = homeId;

        if (view != null && view.get() != null) {
            view.get().showLoading();
        }

        HomeManagerModel.getInstance().getHomeDetailInfo(homeId, new ApiCallback() {
            @Override
            public void onFail(int i, String s) {
                if (view != null && view.get() != null) {
                    view.get().hideLoading();
                    view.get().showErrorView();
                }
            }

            @Override
            public void onSuccess(Object o) {
                // A null result ends the chain here without calling the view.
                if (o != null) {
                    homeData = JSON.parseObject(o.toString(), HomeData.class);
                    querUserDeviceList();
                }
            }
        });

    }

    /**
     * 查询家庭不在房间中设备 list
     */
    @Override
    public void querUserDeviceList() {
        // Clearing first lets a repeated query start again from page 1 without duplicating
        // entries.
        notAddDeviceDatas.clear();
        getUserDeviceList(1, 20);
    }

    /**
     * 使用 分页方式 获取不在房间中的设备
     * @param pageNo 分页 页码
     * @param pageSize 分页 每页个数
     */
    private  void getUserDeviceList(final int pageNo, final int pageSize) {
        RoomManagerModel.getInstance().getNotRoomDeviceList(null, pageNo, pageSize, new ApiCallback<GetNotRoomDeviceListResponse>() {
            @Override
            public void onFail(int i, String s) {
                if (view != null && view.get() != null) {
                    view.get().hideLoading();
                    view.get().showErrorView();
                }
            }

            @Override
            public void onSuccess(GetNotRoomDeviceListResponse getNotRoomDeviceListResponse) {

                // A null response or null item list stops paging with no call to the view.
                if (getNotRoomDeviceListResponse != null && getNotRoomDeviceListResponse.getItems() != null) {
                    long total = getNotRoomDeviceListResponse.getTotal();
                    List<DeviceData> deviceDataList = JSON.parseArray(JSON.toJSONString(getNotRoomDeviceListResponse.getItems()), DeviceData.class);
                    notAddDeviceDatas.addAll(deviceDataList);

                    // Paging continues while fewer items than total have been collected and the
                    // last page was non-empty; e.g. total 45 with page size 20 fetches pages 1, 2
                    // and 3 (20 + 20 + 5) and stops, while an empty page ends it early even if
                    // total is larger.
                    if (total > notAddDeviceDatas.size() && (deviceDataList !=null && deviceDataList.size() != 0)) {
                        getUserDeviceList(pageNo + 1, pageSize);
                    }
                    else {
                        if (view != null && view.get() != null) {
                            view.get().hideLoading();
                            view.get().loadUserDeviceList(notAddDeviceDatas);
                        }
                    }
                }
            }
        });
    }


    /**
     * 创建 房间 按钮 事件处理
     *
     * 执行过程：
     *  1. 创建房间，以roomName为房间名称
     *  2. 将 创建房间前选择的设备，在创建房间后，加入到创建的房间中。
     *
     * @param roomName
     * @param deviceList
     *
     */
    @Override
    public void createRoom(final String roomName, List<DeviceData> deviceList) {

        if (view != null && view.get() != null) {
            view.get().showLoading();
        }

        // Kept by reference so the same DeviceData objects receive the new room fields after
        // assignment.
        createRoomDeviceList = deviceList;
        // Reset so ids from an earlier attempt are not assigned to this room.
        deviceIotIds = null;

        //获取 加入 创建的房间 device iotid list
        if (createRoomDeviceList != null && createRoomDeviceList.size() > 0) {

            deviceIotIds = new ArrayList<>();
            for (DeviceData deviceData: deviceList) {
                deviceIotIds.add(deviceData.getIotId());
            }

        }

        ALog.d("RoomCreate", "doCreate roomName->" + roomName + " iotIDs->" + JSON.toJSONString(deviceIotIds));
        if (homeData != null) {
            RoomManagerModel.getInstance().createRoom(homeData.getHomeId(), roomName, "room_card_img_default", new ApiCallback() {
                @Override
                public void onFail(int i, String s) {
                    ALog.d("RoomCreate", "create room onFail");

                    if (view != null && view.get() != null) {
                        view.get().hideLoading();

                        // A nonzero code with a message shows the server's text; otherwise a
                        // generic network-error string is shown.
                        if (i != 0 && !TextUtils.isEmpty(s)) {
                            view.get().showToast(s);
                        }
                        else {
                            view.get().showToast(AApplication.getInstance().getString(R.string.component_network_error));
                        }

                        view.get().createRoomFail(isCreate);
                    }

                }

                @Override
                public void onSuccess(Object o) {

                    if (o != null) {
                        // The result's string form is taken as the new room id; a null or empty id
                        // leads to no view call.
                        String roomId = o.toString();

                        if (!TextUtils.isEmpty(roomId)) {

                            isCreate = true;

                            roomData = new RoomData();
                            roomData.setName(roomName);
                            roomData.setRoomId(roomId);

                            ALog.d("RoomCreate", "create room ok");

                            // With no chosen devices the room is complete at this point; otherwise
                            // success is reported only after the devices are assigned.
                            if (deviceIotIds != null && deviceIotIds.size() > 0) {
                                addDeviceInRoom(roomData.getRoomId(), homeData.getHomeId(), deviceIotIds);
                            }
                            else {
                                if (view != null && view.get() != null) {
                                    view.get().hideLoading();
                                    view.get().createRoomSuccess();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 添加 设备 到创建的房间 中
     * @param roomId
     * @param homeId
     * @param deviceIotIds
     */
    private void addDeviceInRoom(final String roomId, final String homeId, List<String> deviceIotIds) {

        ALog.d("RoomCreate", "do addDeviceInRoom");
        RoomManagerModel.getInstance().updateRoomDevice(homeId, roomId, deviceIotIds, new ApiCallback() {
            @Override
            public void onFail(int i, String s) {
                ALog.d("RoomCreate", "add devcie list fail");

                if (view != null && view.get() != null) {
                    view.get().hideLoading();
                    if(i!=0 && !TextUtils.isEmpty(s)) {
                        view.get().showToast(s);
                    }
                    else {
                        view.get().showToast(AApplication.getInstance().getString(R.string.component_network_error));
                    }

                    view.get().createRoomFail(isCreate);
                }
            }

            @Override
            public void onSuccess(Object o) {

                ALog.d("RoomCreate", "add device success");
                // Updates the chosen objects in place, so any list holding them and the device
                // cache see the new room name and id.
                for (DeviceData deviceData : createRoomDeviceList) {

                    deviceData.setRoomName(roomData.getName());
                    deviceData.setRoomId(roomData.getRoomId());
                }

                //添加到全局Device缓存
                DeviceDataCenter.getDeviceDataCenter().addDeviceList(createRoomDeviceList, false, roomId);


                // Announces a device change for this home on EventBus so listening screens can
                // refresh.
                RoomUpdateMessage updateMessage = new RoomUpdateMessage();
                updateMessage.setType(RoomUpdateMessage.TYPE.DEVICE_UPDATE);
                updateMessage.setHomeId(mHomeID);
                EventBus.getDefault().post(updateMessage);
                if (view != null && view.get() != null) {
                    view.get().hideLoading();
                    view.get().createRoomSuccess();
                }

            }
        });
    }
}
