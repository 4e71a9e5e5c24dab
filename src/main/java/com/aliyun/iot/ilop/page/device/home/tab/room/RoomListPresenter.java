/*
 * Presenter for a home's room list. It loads rooms through RoomManagerModel, turns them into
 * RoomData, appends an "add room" entry while there are fewer than maxRoomCount rooms, and pushes
 * the list to a weakly held view. It also deletes several rooms in parallel and counts
 * completions, renames and reorders rooms, and switches every device in a room on or off through
 * PanelDevice.setProperties. If the room's devices are not yet cached in DeviceDataCenter, it
 * first pages through the room's device list and then switches. roomListQuery must run first,
 * because it stores the homeId that the delete, rename and device queries read.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;
import com.aliyun.iot.ilop.page.device.room.model.RoomManagerModel;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;
import com.aliyun.iot.modules.api.model.RoomModel;
import com.aliyun.iot.modules.api.room.response.RoomDeviceListResponse;
import com.aliyun.iot.modules.api.room.response.RoomListQueryResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ApiCallback;

public class RoomListPresenter implements RoomListContract.Presenter<RoomListContract.View> {
    /**
     * Every use checks both the reference and its referent for null, so calls after detachView or
     * after the view is collected do nothing.
     */
    public WeakReference<RoomListContract.View> view;
    /**
     * Null until the first successful query, and reassigned only then. Later updates clear and
     * refill this same instance, so the view always receives one shared list. The code treats an
     * entry with an empty room id as the "add room" entry.
     */
    public List<RoomData> roomList;
    /**
     * Stays true until the first room-list response arrives. While true, failure toasts are
     * suppressed and roomListQuery sends an extra scanType 3 request.
     */
    public boolean isFrist = true;//是否是初始化第一次请求
    /**
     * Example: 19 rooms give 20 entries including the add entry, while 20 rooms give exactly 20
     * entries and no add entry.
     */
    public int maxRoomCount = 20;
    public String homeId;
    /**
     * Set by delRoom and cleared only when delCount reaches delMaxCount, with failures counted
     * too. A new delRoom call is ignored until the whole batch has finished.
     */
    public boolean isDoEdit = false;//是否正在删除房间
    public AtomicInteger delCount;//已完成的删除请求数
    public int delMaxCount = 0;//待删除的房间数

    /**
     * Accumulator that the paged device query appends to. querDeviceList replaces it before each
     * new query.
     */
    public List<DeviceData> roomDeviceList;

    /**
     * querFail runs when any page fails. querOver runs once, after the last page has been stored
     * in DeviceDataCenter.
     */
    public interface RoomDeviceQuerCallBack {
        void querFail(int code, String msg);

        void querOver();
    }

    /**
     * 作用: 请求房间列表接口回调
     */
    public ApiCallback<RoomListQueryResponse> roomDataListCallBack = new ApiCallback<RoomListQueryResponse>() {
        @Override
        public void onFail(int code, String msg) {
            // Errors are only shown after a first response has arrived. Code 0 shows the network
            // error text; any other code shows msg, or the generic load error when msg is empty.
            if (!isFrist) {
                if (code != 0) {
                    if (!TextUtils.isEmpty(msg)) {
                        if (view != null && view.get() != null) {
                            view.get().showToast(msg);
                        }
                    } else {
                        if (view != null && view.get() != null) {
                            view.get().showToast(AApplication.getInstance().getString(R.string.component_load_error));
                        }
                    }
                } else {
                    if (view != null && view.get() != null) {
                        ALog.d("TabFragment-Room", "1 toast component_network_error");
                        view.get().showToast(AApplication.getInstance().getString(R.string.component_network_error));
                    }
                }
            }
            isFrist = false;
        }

        @Override
        public void onSuccess(RoomListQueryResponse data) {
            isFrist = false;
            if (data != null) {
                List<RoomModel> items = data.getItems();
                List<RoomData> rl = new ArrayList<>();
                if (items != null) {
                    for (RoomModel roomModel : items) {
                        rl.add(new RoomData(roomModel));
                    }
                }

                // Example: 5 rooms give rl with 6 entries, the last being the add entry.
                if (!rl.isEmpty()) {
                    //未达到房间上限时追加"添加房间"项
                    if (rl.size() < maxRoomCount) {
                        rl.add(RoomData.buildAddRoomData());
                    }
                    if (roomList == null) {
                        roomList = new ArrayList<>();
                        roomList.addAll(rl);
                    } else if (roomList.size() > 0) {
                        // List.equals compares element by element through RoomData.equals. When
                        // nothing changed, the method returns without calling loadRoomList, so the
                        // view keeps its current state.
                        if (roomList.size() == rl.size() && roomList.equals(rl)) {
                            ALog.d("TabFragment-Room", "now ui data == new data");
                            return;
                        } else {
                            roomList.clear();
                            roomList.addAll(rl);
                        }
                    } else {
                        roomList.addAll(rl);
                    }
                } else {
                    // An empty response leaves roomList empty with no add entry, and the view is
                    // given that empty list.
                    if (roomList == null) {
                        roomList = new ArrayList<>();
                    } else if (roomList != null && roomList.size() > 0) {
                        roomList.clear();
                    }
                }

                if (view != null && view.get() != null) {
                    view.get().loadRoomList(roomList);
                }
            } else {
                //DO ERROR
                onFail(0, "");
            }
        }
    };

    @Override
    public void attachView(RoomListContract.View weakReference) {
        view = new WeakReference<RoomListContract.View>(weakReference);

    }

    @Override
    public void detachView() {
        // If the view has already been collected, the field is left non-null. Its get() then
        // returns null, which every caller checks.
        if (view != null && view.get() != null) {
            view.clear();
            view = null;
        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void uninitPresenter() {

    }

    private void sendRoomUpDataMessage() {
    }


    /**
     * 作用: 查询房间列表
     */
    private void getRoomListData(String homeId, ApiCallback callback, int scanType) {
        // scanType is passed through unchanged. roomListQuery uses 3 and 1.
        RoomManagerModel.getInstance().getRoomListInfo(homeId, callback, scanType);
    }


    /**
     * 作用: 查询房间设备列表
     */
    private void getRoomDeviceList(String homeId, String roomId, int pageNo,
                                   int pageSize, RoomDeviceQuerCallBack callBack) {
        // Accumulates pages into the roomDeviceList field.
        getRoomDeviceList(homeId, roomId, pageNo, pageSize, roomDeviceList, callBack);
    }

    private void getRoomDeviceList(String homeId, String roomId, int pageNo, int pageSize,
                                   final List<DeviceData> deviceList, RoomDeviceQuerCallBack callBack) {
        // Pages are fetched recursively, one request per page, with deviceList carried along.
        // Example: total 45 and pageSize 20 give 20, then 40, then 45, and paging stops.
        // DeviceDataCenter then receives all 45 devices. An empty page also stops paging. When
        // data or its items are null, neither callBack method runs.
        RoomManagerModel.getInstance().getRoomDeviceListInfo(homeId, roomId, pageNo, pageSize, new ApiCallback<RoomDeviceListResponse>() {
            @Override
            public void onFail(int code, String msg) {
                if (callBack != null) {
                    callBack.querFail(code, msg);
                }
            }

            @Override
            public void onSuccess(RoomDeviceListResponse data) {
                if (data != null) {
                    List<DeviceData> data_list = null;
                    if (data != null && data.getItems() != null) {
                        long totalCount = data.getTotal();
                        // The SDK items are converted to DeviceData by serialising them to JSON
                        // and parsing the result back.
                        data_list = JSON.parseArray(JSON.toJSONString(data.getItems()), DeviceData.class);
                        deviceList.addAll(data_list);
                        if (totalCount > deviceList.size() && data_list != null && data_list.size() != 0) {
                            ALog.d("TabFragment-Room", "quer next page");
                            getRoomDeviceList(homeId, roomId, pageNo + 1, pageSize, deviceList, callBack);
                        } else {
                            ALog.d("TabFragment-Room", "quer over updata devcie center");
                            // The accumulated list for this roomId is handed to the device center
                            // before querOver, so the switch methods called from querOver can read
                            // it.
                            DeviceDataCenter.getDeviceDataCenter().addDeviceList(deviceList, true,
                                    roomId);
                            if (callBack != null) {
                                callBack.querOver();
                            }
                        }
                    }
                }

            }

        });
    }

    /**
     * 查询房间下设备
     *
     * @param roomId
     * @param isNeedAutoSwtich
     * @param type             1 开 / 其他 关
     */
    private void querDeviceList(String roomId, boolean isNeedAutoSwtich, final int type) {
        // Pages accumulate into roomDeviceList, so a fresh list is set before page 1 is requested.
        roomDeviceList = new ArrayList<>();
        // isNeedAutoSwtich is true only when the device center had no cached devices for the room.
        // In that case a failure is shown and completion performs the switch. When false, the
        // query only refreshes the cache.
        getRoomDeviceList(homeId, roomId, 1, 20, new RoomDeviceQuerCallBack() {
            @Override
            public void querFail(int code, String msg) {
                if (isNeedAutoSwtich) {
                    if (view != null && view.get() != null) {
                        if (code != 0 && !TextUtils.isEmpty(msg)) {
                            view.get().showToast(msg);
                        } else {
                            ALog.d("TabFragment-Room", "toast component_network_error");
                            view.get().showToast(AApplication.getInstance().getString(R.string.component_network_error));
                        }
                    }
                }
            }

            @Override
            public void querOver() {
                if (isNeedAutoSwtich) {
                    if (type == 1) {
                        // isDoRequet is false here, so the switch does not start another query and
                        // the query-then-switch cycle ends.
                        switchOn(roomId, false);
                    } else {
                        switchOff(roomId, false);
                    }
                }

            }
        });
    }

    /**
     * 作用:删除房间
     */
    @Override
    public void delRoom(List<RoomData> data) {
        // Guards against a second batch while the first is still running, because delCount and
        // delMaxCount would be overwritten.
        if (isDoEdit) {
            ALog.d("TabFragment-Room", "edit is doing");
            return;
        }
        // A null or empty list does nothing and leaves isDoEdit false.
        if (data != null && data.size() > 0) {
            delMaxCount = data.size();
            delCount = new AtomicInteger(0);
            isDoEdit = true;
            // All delete requests are sent at once, and their callbacks may finish in any order.
            for (final RoomData rd : data) {
                doDelRoom(rd);
            }
        }
    }

    private void doDelRoom(final RoomData roomData) {
        RoomManagerModel.getInstance().deleteRoom(homeId, roomData.getRoomId(), new ApiCallback() {
            @Override
            public void onFail(int code, String msg) {
                // A failure still counts toward the batch so isDoEdit is released. The room stays
                // in roomList.
                delDeviceComplete();
                ALog.d("TabFragment-Room", "del room fail roomid->" + roomData.getRoomId());
            }

            @Override
            public void onSuccess(Object data) {
                // The room is removed before counting, so the final completion sees the updated
                // list when restoring the add entry.
                removeData(roomData.getRoomId());
                delDeviceComplete();
            }
        });
    }

    /**
     * 作用:处理房间删除全部完成后的数据
     */
    private void delDeviceComplete() {
        // Example: deleting 3 rooms with results success, failure, success brings delCount to 3 on
        // the last callback, and the batch ends.
        delCount.getAndIncrement();
        if (delCount.get() == delMaxCount) {
            ALog.d("TabFragment-Room", "del over");
            isDoEdit = false;
            // Deleting from a full list of 20 rooms, which has no add entry, down to 18 appends
            // the add entry again. If removeData emptied the list, nothing is added. The search
            // runs from the end because the add entry is appended last.
            if (!roomList.isEmpty() && roomList.size() < maxRoomCount) {
                boolean isHaveAdd = false;
                for (int i = roomList.size() - 1; i >= 0; i--) {
                    if (TextUtils.isEmpty(roomList.get(i).getRoomId())) {
                        isHaveAdd = true;
                        ALog.d("TabFragment-Room", "seach add item");
                        break;
                    }
                }
                // The view is refreshed here only when the entry was added. Otherwise removeData
                // already refreshed it.
                if (!isHaveAdd) {
                    RoomData data = RoomData.buildAddRoomData();
                    roomList.add(data);
                    if (view != null && view.get() != null) {
                        view.get().loadRoomList(roomList);
                    }
                }
            }
            sendRoomUpDataMessage();
        }

    }


    /**
     * 作用:刷新本地房间名
     */

    private void upDataLocalRoomName(String roomId, String nName) {
        // Only the first matching room is renamed, both here and in DeviceDataCenter. The view is
        // refreshed even when no room matches.
        for (RoomData data : roomList) {
            if (roomId.equals(data.getRoomId())) {
                data.setName(nName);
                DeviceDataCenter.getDeviceDataCenter().upDataRoomName(roomId, nName);
                break;
            }
        }
        if (view != null && view.get() != null) {
            view.get().loadRoomList(roomList);
        }
    }

    @Override
    public void roomReOrder(String homeId, String roomId, int newOrderId) {
        // Both results are ignored, and roomList is not reordered locally.
        RoomManagerModel.getInstance().roomRdOrder(homeId, roomId, newOrderId, new ApiCallback() {
            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onSuccess(Object data) {
            }
        });
    }

    @Override
    public void doSwitch(boolean isOn, String roomId) {
        if (isOn) {
            switchOn(roomId, true);
        } else {
            switchOff(roomId, true);
        }
    }


    @Override
    public void upDataRoomName(final String roomId, final String nName, String room_desc) {
        // The stored homeId is used. On failure the server message is toasted as is.
        RoomManagerModel.getInstance().updateRoom(homeId, roomId, nName, room_desc, new ApiCallback() {
            @Override
            public void onFail(int code, String msg) {
                if (view != null && view.get() != null) {
                    view.get().showToast(msg);
                }
            }

            @Override
            public void onSuccess(Object data) {
                upDataLocalRoomName(roomId, nName);
            }
        });
    }

    @Override
    public void roomListQuery(String homeId) {
        // The id is stored before the empty check, so an empty id still replaces the stored one.
        this.homeId = homeId;
        if (TextUtils.isEmpty(homeId)) {
            ALog.d("TabFragment-Room", "homeID null");
            return;
        }
        // The first query sends two requests, scanType 3 and then 1, to the same callback. Once a
        // response has cleared isFrist, only scanType 1 is sent.
        if (isFrist) {
            getRoomListData(homeId, roomDataListCallBack, 3);
        }
        getRoomListData(homeId, roomDataListCallBack, 1);
    }

    /**
     * 作用: 移除本地数据
     */
    private void removeData(String roomId) {
        if (roomList != null && roomList.size() > 0) {
            //移除本地数据
            for (Iterator<RoomData> it = roomList.iterator(); it.hasNext(); ) {
                RoomData data = it.next();
                // Stops at the first match, and the room is also removed from DeviceDataCenter.
                if (roomId.equals(data.getRoomId())) {
                    DeviceDataCenter.getDeviceDataCenter().removeRoom(data.getRoomId());
                    it.remove();
                    break;
                }
            }
            // If only the add entry is left, the list is emptied so the view shows no rooms.
            if (roomList.size() == 1 && TextUtils.isEmpty(roomList.get(0).getRoomId())) {
                roomList.clear();
            }
            if (view != null && view.get() != null) {
                view.get().loadRoomList(roomList);
                // Called once per successful deletion, not once per batch.
                view.get().delRoomSuccess();
            }
        }
    }


    /**
     * 作用:关闭房间下的设备
     */
    private void switchOff(String roomId, boolean isDoRequet) {
        // If devices are cached, commands are sent now and, when isDoRequet is true, the room is
        // re-queried only to refresh the cache. If none are cached, the query runs with
        // auto-switch, so switchOff runs again from querOver once devices are loaded.
        List<DeviceData> deviceList = DeviceDataCenter.getDeviceDataCenter().getDeviceDataInRoom(roomId);
        if (deviceList != null && !deviceList.isEmpty()) {
            ALog.d("TabFragment-Room", "do switch");
            for (final DeviceData deviceData : deviceList) {
                // Devices without properties cannot carry a switch identifier, so they are
                // skipped.
                if (deviceData == null || deviceData.getPropertyList() == null || deviceData.getPropertyList().size() == 0) {
                    ALog.d("TabFragment-Room", "开启失败");
                    continue;
                }
                PanelDevice panelDevice = DeviceDataCenter.getDeviceDataCenter().getPanelDeviceForIotID(deviceData.getIotId());
                if (panelDevice == null) {
                    continue;
                }
                // init is asynchronous. setProperties below is sent right away without waiting for
                // its onComplete.
                if (!panelDevice.isInit()) {
                    panelDevice.init(AApplication.getInstance(), new IPanelCallback() {
                        @Override
                        public void onComplete(boolean success, Object result) {
                            ALog.d("TabFragment-Room", "swtich on init " + success);
                        }
                    });
                }
                // Each property is sent in its own setProperties call, as {"iotId": id, "items":
                // {identifier: 0}}. Only the first identifier SwitchManager.hasSwitch accepts
                // is sent.
                for (final BaseDevicePropertyModel pModle : deviceData.getPropertyList()) {
                    if (!SwitchManager.hasSwitch(pModle.getIdentifier())) {
                        continue;
                    }
                    Map<String, Integer> params = new HashMap<String, Integer>();
                    String key = pModle.getIdentifier();
                    params.put(key, 0);
                    Map<String, Object> p = new HashMap<String, Object>();
                    p.put("iotId", deviceData.getIotId());
                    p.put("items", params);
                    panelDevice.setProperties(JSON.toJSONString(p), new IPanelCallback() {
                        @Override
                        public void onComplete(boolean success, Object result) {
                            if (success) {
                                // The cached property becomes 0 only when the device reports
                                // success.
                                DeviceDataCenter.getDeviceDataCenter().upDataDeviceProperty(deviceData.getIotId(), pModle.getIdentifier(), 0);
                            }
                            ALog.d("TabFragment-Room", " iotId-> " + deviceData.getIotId() + " swtich off " + success + " o->" + result);
                        }
                    });
                    if (SwitchManager.hasSwitch(pModle.getIdentifier())) {
                        break;
                    }
                }
            }
            // Passing false for isNeedAutoSwtich means the refresh does not switch again.
            if (isDoRequet) {
                querDeviceList(roomId, false, 0);
            }
        } else {
            if (isDoRequet) {
                querDeviceList(roomId, true, 0);
            }
        }
    }

    /**
     * 作用:开启房间下的设备
     */
    private void switchOn(String roomId, boolean isDoRequet) {
        // Same flow as switchOff, but each accepted switch property is set to 1.
        List<DeviceData> deviceList = DeviceDataCenter.getDeviceDataCenter().getDeviceDataInRoom(roomId);
        if (deviceList != null && !deviceList.isEmpty()) {
            ALog.d("TabFragment-Room", "do switch");
            for (final DeviceData deviceData : deviceList) {
                if (deviceData == null || deviceData.getPropertyList() == null || deviceData.getPropertyList().size() == 0) {
                    ALog.d("TabFragment-Room", "开启失败");
                    continue;
                }
                PanelDevice panelDevice = DeviceDataCenter.getDeviceDataCenter().getPanelDeviceForIotID(deviceData.getIotId());
                if (panelDevice == null) {
                    continue;
                }

                if (!panelDevice.isInit()) {
                    panelDevice.init(AApplication.getInstance(), new IPanelCallback() {
                        @Override
                        public void onComplete(boolean success, Object result) {
                            ALog.d("TabFragment-Room", "swtich on init " + success);
                        }
                    });
                }
                // One request per device, built as in switchOff. The break below ends the loop
                // after the first identifier that SwitchManager accepts.
                for (final BaseDevicePropertyModel pModle : deviceData.getPropertyList()) {
                    if (!SwitchManager.hasSwitch(pModle.getIdentifier())) {
                        continue;
                    }
                    Map<String, Integer> params = new HashMap<String, Integer>();
                    String key = pModle.getIdentifier();
                    params.put(key, 1);
                    Map<String, Object> p = new HashMap<String, Object>();
                    p.put("iotId", deviceData.getIotId());
                    p.put("items", params);
                    panelDevice.setProperties(JSON.toJSONString(p), new IPanelCallback() {
                        @Override
                        public void onComplete(boolean success, Object result) {
                            if (success) {
                                // The cached property becomes 1 only on success.
                                DeviceDataCenter.getDeviceDataCenter().upDataDeviceProperty(deviceData.getIotId(), pModle.getIdentifier(), 1);
                            }
                            ALog.d("TabFragment-Room", " iotId-> " + deviceData.getIotId() + " swtich on " + success + " o->" + result);
                        }
                    });
                    if (SwitchManager.hasSwitch(pModle.getIdentifier())) {
                        break;
                    }
                }
            }
            if (isDoRequet) {
                querDeviceList(roomId, false, 1);
            }
        } else {
            if (isDoRequet) {
                // No cached devices for the room, so the query loads them and querOver calls
                // switchOn with type 1.
                querDeviceList(roomId, true, 1);
            }
        }
    }
}
