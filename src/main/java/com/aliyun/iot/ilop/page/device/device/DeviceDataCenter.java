/*
 * Keeps a process-wide cache of device records keyed by iotId. It also holds the PanelDevice
 * subscribed for each device and the iotIds that were listed for each room, and it broadcasts
 * changes as DeviceCenterMessage events. Callers feed devices in through addDevice,
 * addDeviceForRoom and addDeviceList; passing hasPanel creates a PanelDevice whose events all go
 * to one shared DevicePanleEventCallBack, which in turn calls the update methods here. The update
 * methods change the cached record in place and post a typed message on the UI thread, mostly only
 * when the value really changed. A repeating timer polls Wi-Fi and Bluetooth devices to refresh
 * their combo type and BLE-scan flag.
 */
package com.aliyun.iot.ilop.page.device.device;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tmp.api.DeviceManager;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.component.comblo.utils.CombloAndBleQuerUtils;
import com.aliyun.iot.ilop.page.device.bean.DeviceControlGroupData;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import de.greenrobot.event.EventBus;

public class DeviceDataCenter {

    public static final String TAG = "DeviceCenter";

    public static DeviceDataCenter deviceDataCenter;

    /**
     * Creates the shared instance lazily on the first call and returns that same instance
     * afterwards; the public static field holds it and can also be read directly.
     */
    public static DeviceDataCenter getDeviceDataCenter(){
        if (deviceDataCenter == null){
            deviceDataCenter = new DeviceDataCenter();
        }
        return deviceDataCenter;
    }
    /**
     * PanelDevice
     */
    public Map<String,PanelDevice> panelDeviceMap = new ConcurrentHashMap<>();

    /**
     * Cached records keyed by iotId. A value is a deep copy made when the device is first
     * inserted; the update methods then change it in place, and getters and messages hand out that
     * same live object.
     */
    public Map<String, DeviceData> deviceDataMap = new ConcurrentHashMap<>();

    /**
     * Maps a room id to the iotIds last supplied for that room by addDeviceList. Each non-empty
     * call replaces the whole list; an empty call or removeRoom drops the entry.
     */
    public Map<String,List<String>> roomDeviceIotIds = new ConcurrentHashMap<>();

    /**
     * Timer started by startLoopCheckBleOnlie; it is null while no poll is running.
     */
    public Timer loopTimer;

    /**
     * 主设备加入列表
     * @param deviceControlGroupData
     */
    public void addControlGroupMasterDevice(DeviceControlGroupData deviceControlGroupData) {
        // A master iotId is required; without one nothing is added and no message is posted.
        if (deviceControlGroupData == null || TextUtils.isEmpty(deviceControlGroupData.getMasterDeviceIotId())){
            ALog.d(TAG, "addControlGroup data null or iotId null");
            return;
        }else {
            // For a master that is already cached, this only makes sure a panel exists; the
            // group's property list does not overwrite the cached record.
            if (deviceDataMap.containsKey(deviceControlGroupData.getMasterDeviceIotId())){
                if (!panelDeviceMap.containsKey(deviceControlGroupData.getMasterDeviceIotId())){
                    addDevice(deviceDataMap.get(deviceControlGroupData.getMasterDeviceIotId()),true);
                }
            }else {
                // For an unknown master, a minimal record is built from the group's id and
                // property list, marked as control-group master and locally offline, then cached
                // together with a panel.
                DeviceData deviceData = new DeviceData();
                deviceData.setIotId(deviceControlGroupData.getMasterDeviceIotId());
                deviceData.setControlGroupMaster(true);
                deviceData.setPropertyList(deviceControlGroupData.getPropertyList());
                deviceData.setLocalOnline(false);
                addDevice(deviceData,true);
            }
        }
    }

    /**
     * 加入设备列表中
     * @param deviceData
     */
    public void addDevice(DeviceData deviceData,boolean hasPanel) {
        // For a device already cached, upData merges the new data into the cached record and a
        // type 3 message is posted. This happens only when the two records differ by equals and
        // the new data is not a control-group master, so master data never overwrites an existing
        // record.
        if (deviceDataMap.containsKey(deviceData.getIotId())){
            DeviceData oldData = deviceDataMap.get(deviceData.getIotId());
            if (!oldData.equals(deviceData) && !deviceData.isControlGroupMaster()){
                ALog.d(TAG, "old data no = newData ");
                oldData.upData(deviceData);
                DeviceCenterMessage message = new DeviceCenterMessage();
                message.type = 3;
                message.deviceData = deviceData;
                sendDeviceCenterMessage(message);
            }else {
                ALog.d(TAG, "old data equals newData master->" + deviceData.isControlGroupMaster());
            }
        }else {
            // A new device is stored as a deep copy, so later changes to the caller's object do
            // not reach the cache. If copying throws, the device stays uncached, but the panel
            // step below still runs.
            try{
               DeviceData copyData = (DeviceData) deviceData.deepCopy();
                ALog.d(TAG,"addDevice data->" + JSON.toJSONString(copyData));
                deviceDataMap.put(copyData.getIotId(),copyData);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Panel creation does not depend on the branch above, so a device that is already cached
        // can gain a panel on a later call with hasPanel true.
        if (hasPanel && !panelDeviceMap.containsKey(deviceData.getIotId())){
            createPanelDevice(deviceData.getIotId());
        }

    }

    /**
     * Works like addDevice, except that for a cached device only roomId and roomName are copied
     * over, and only when the room id differs. deviceData's roomId must be non-null when the
     * device is already cached.
     */
    public void addDeviceForRoom(DeviceData deviceData,boolean hasPanel) {
        if (deviceDataMap.containsKey(deviceData.getIotId())){
            DeviceData oldData = deviceDataMap.get(deviceData.getIotId());
            if (!deviceData.getRoomId().equals(oldData.getRoomId()) && !deviceData.isControlGroupMaster()){
                ALog.d(TAG, "addDeviceForRoom old data no = newData ");
                oldData.setRoomId(deviceData.getRoomId());
                oldData.setRoomName(deviceData.getRoomName());
                ALog.d(TAG, "olde data updata roomid->" + deviceData.getRoomId() + " roomName->" + deviceData.getRoomName());
                DeviceCenterMessage message = new DeviceCenterMessage();
                message.type = 3;
                message.deviceData = oldData;
                sendDeviceCenterMessage(message);
            }else {
                ALog.d(TAG, " addDeviceForRoom old data equals newData master->" + deviceData.isControlGroupMaster());
            }
        }else {
            try{
                DeviceData copyData = (DeviceData) deviceData.deepCopy();
                deviceDataMap.put(copyData.getIotId(),copyData);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (hasPanel && !panelDeviceMap.containsKey(deviceData.getIotId())){
            createPanelDevice(deviceData.getIotId());
        }
    }


    /**
     *
     * @param deviceList
     * @param hasPanel
     * @param roomId
     */
    public void addDeviceList(List<DeviceData> deviceList, boolean hasPanel,String roomId){
        // For a non-empty list, each device is stamped with roomId (this changes the caller's
        // objects) and merged. The room's id list is then replaced by these ids in list order. For
        // an empty or null list, the devices the room listed before get their room cleared and the
        // room entry is dropped, but the devices stay cached. Example: a room that listed A and B
        // and now arrives empty leaves A and B cached with empty roomId and roomName, and each is
        // announced with a type 3 message.
        if (deviceList != null && !deviceList.isEmpty()){
            List<String> ids = new ArrayList<>();
            for (DeviceData deviceData : deviceList){
                deviceData.setRoomId(roomId);
                ids.add(deviceData.getIotId());
                addDeviceForRoom(deviceData,hasPanel);
            }
            roomDeviceIotIds.put(roomId,ids);
        }else {
            if (roomDeviceIotIds.containsKey(roomId)){
                ALog.d(TAG,"remove " + roomId + " device");
                removeDeviceRoomData(roomDeviceIotIds.get(roomId));
                roomDeviceIotIds.remove(roomId);
            }
        }
    }

    /**
     * 删除设备及其面板
     * @param iotId
     */
    public void removeDevice(String iotId){
        // With an empty cache this returns before posting anything, even if a panel exists for
        // iotId.
        if (deviceDataMap.isEmpty()){
            return;
        }
        if (deviceDataMap.containsKey(iotId)){
            deviceDataMap.remove(iotId);
        }
        // The panel is uninitialised before it is dropped from the map.
        if (panelDeviceMap.containsKey(iotId)){
            panelDeviceMap.get(iotId).uninit();
            panelDeviceMap.remove(iotId);
        }
        // A type 4 message follows in every remaining case, even when iotId was not cached. It
        // carries a fresh record with only iotId set, because the cached one is gone. The id stays
        // in any room list; getDeviceDataInRoom skips it because its cache lookup then returns
        // null.
        DeviceCenterMessage message = new DeviceCenterMessage();
        message.type = 4;
        DeviceData data = new DeviceData();
        data.setIotId(iotId);
        message.deviceData = data;
        sendDeviceCenterMessage(message);
    }

    /**
     * 更新房间内设备的房间名称
     * @param roomId
     * @param roomName
     */
    public void upDataRoomName(String roomId,String roomName){
        if (deviceDataMap.isEmpty()) {
            return;
        }
        // Scans every cached record and renames those whose roomId matches, posting one type 3
        // message per renamed device; roomId must be non-null.
        for (String iotId : deviceDataMap.keySet()) {
            DeviceData deviceData = deviceDataMap.get(iotId);
            if (deviceData != null && roomId.equals(deviceData.getRoomId())) {
                deviceData.setRoomName(roomName);
                DeviceCenterMessage message = new DeviceCenterMessage();
                message.type = 3;
                message.deviceData = deviceData;
                sendDeviceCenterMessage(message);
            }
        }
    }
    /**
     * 取房间内的设备，没有房间id的设备也算在内
     * @param roomId
     * @return
     */
    public List<DeviceData> getDeviceDataInRoom(String roomId){
        // Returns null rather than an empty list when the cache is empty, the room is unknown or
        // its id list is empty.
        if (deviceDataMap.isEmpty() || !roomDeviceIotIds.containsKey(roomId)){
            return null;
        }
        List<String> deviceDatas = roomDeviceIotIds.get(roomId);
        if (deviceDatas == null || deviceDatas.isEmpty()){
            return null;
        }
        List<DeviceData> roomDeviceDatas = new ArrayList<>();
        // Walks the room's stored id order. Ids no longer cached are skipped, a device whose
        // roomId now names another room is excluded, and a device with an empty roomId is still
        // included. Example: a list [A, B, C], with A still in this room, B moved elsewhere and C
        // cleared to "", gives [A, C].
        for (String deviceIotId : deviceDatas){
            DeviceData deviceData = deviceDataMap.get(deviceIotId);
            if (deviceData != null){
                if (!TextUtils.isEmpty(deviceData.getRoomId())){
                    if (deviceData.getRoomId().equals(roomId)){
                        roomDeviceDatas.add(deviceData);
                    }
                }else {
                    ALog.d(TAG,"room id is null");
                    roomDeviceDatas.add(deviceData);
                }
            }
        }
        return roomDeviceDatas;
    }

    /**
     * Returns the live cached object, so changes made by the caller affect the cache without any
     * message being posted.
     */
    public DeviceData getDeviceForIotId(String iotId){
        return deviceDataMap.get(iotId);
    }

    /**
     *  删除这个房间内容
     * @param roomId
     */
    public void removeRoom(String roomId){
        // For a room known from addDeviceList, the room fields are cleared on the devices it
        // listed. Otherwise every cached record is scanned by roomId. In both cases the records
        // are kept and only their room fields are blanked.
        if (roomDeviceIotIds.containsKey(roomId)){
            ALog.d(TAG,"remove " + roomId + " device");
            removeDeviceRoomData(roomDeviceIotIds.get(roomId));
            roomDeviceIotIds.remove(roomId);
        }else {
            if (deviceDataMap.isEmpty()){
                return;
            }
            for (String iotId : deviceDataMap.keySet()){
                DeviceData deviceData = deviceDataMap.get(iotId);
                if (deviceData != null && roomId.equals(deviceData.getRoomId())){
                    deviceData.setRoomName("");
                    deviceData.setRoomId("");
                    ALog.d(TAG, "post eventBus TYPE_ALL_DATA_CHENGE");
                    DeviceCenterMessage message = new DeviceCenterMessage();
                    message.type = 3;
                    message.deviceData = deviceData;
                    sendDeviceCenterMessage(message);
                }
            }
        }
    }


    /**
     * Blanks roomId and roomName on each listed device that is still cached and posts a type 3
     * message for each. It does not check that the device's current room is the one being removed.
     */
    private void removeDeviceRoomData(List<String> deviceDatas) {
        if (deviceDataMap.isEmpty()){
            return;
        }
        if (deviceDatas != null && deviceDatas.size() > 0){
            for (String iotId : deviceDatas){
                DeviceData deviceData = deviceDataMap.get(iotId);
                if (deviceData != null){
                    deviceData.setRoomId("");
                    deviceData.setRoomName("");
                    ALog.d(TAG, "post eventBus TYPE_ALL_DATA_CHENGE");
                    DeviceCenterMessage message = new DeviceCenterMessage();
                    message.type = 3;
                    message.deviceData = deviceData;
                    sendDeviceCenterMessage(message);
                }
            }
        }
    }

    /**
     * 移除所有iotid
     */
    public void clearAllDevice(){
        // Each panel is uninitialised before the panel map is cleared. roomDeviceIotIds is left
        // untouched and no messages are posted.
        deviceDataMap.clear();
        for (String iotId : panelDeviceMap.keySet()){
            panelDeviceMap.get(iotId).uninit();
        }
        panelDeviceMap.clear();
    }

    /**
     * All panels share one DevicePanleEventCallBack, created on first use and kept in the public
     * field below. The completion callback only logs whether the subscription succeeded.
     */
    private void createPanelDevice(String iotId){
        if (!panelDeviceMap.containsKey(iotId)) {
            PanelDevice panelDevice = new PanelDevice(iotId);
            if (devicePanleEventCallBack == null){
                devicePanleEventCallBack = new DevicePanleEventCallBack();
            }
            panelDevice.subAllEvents(devicePanleEventCallBack, new IPanelCallback() {
                @Override
                public void onComplete(boolean b, Object o) {
                    ALog.d(TAG,"subAllEvent -> " + b + " obj->" + o);
                }
            });
            // The panel is registered at once, before the subscription completes, so a repeated
            // call for the same iotId finds it and does not subscribe again.
            panelDeviceMap.put(iotId, panelDevice);
        }
    }

    public DevicePanleEventCallBack devicePanleEventCallBack;

    public PanelDevice getPanelDeviceForIotID(String iotId){
        return panelDeviceMap.get(iotId);
    }

    /**
     * 更新本地设备数据
     * @param iotId
     * @param isOnline
     */
    public void updateDeviceLocalStatus(String iotId,boolean isOnline){
        // Unknown iotIds are ignored; a type 5 message is posted only when the local online flag
        // actually changes.
        DeviceData deviceData = deviceDataMap.get(iotId);
        if (deviceData != null){
            if (deviceData.isLocalOnline() != isOnline){
                deviceData.setLocalOnline(isOnline);
                ALog.d(TAG,"updateDeviceLocalStatus isLocalStatus->" + isOnline);
                DeviceCenterMessage message = new DeviceCenterMessage();
                message.type = 5;
                message.deviceData = deviceData;
                sendDeviceCenterMessage(message);
            }
        }
    }

    /**
     * 更新设备显示名称
     * @param iotId
     * @param nickName
     */
    public void upDataDeviceName(String iotId, String nickName) {
        // Unlike the other setters, this posts a type 3 message even when the nickname is
        // unchanged.
        DeviceData deviceData = deviceDataMap.get(iotId);
        if (deviceData != null){
            deviceData.setNickName(nickName);
            DeviceCenterMessage message = new DeviceCenterMessage();
            message.type = 3;
            message.deviceData = deviceData;
            sendDeviceCenterMessage(message);
        }
    }

    /**
     * 设置钻孔配网类型
     * @param iotID
     * @param deviceCombleType
     */
    public void upDataDeviceCombleType(String iotID, int deviceCombleType) {
        // Posts a type 7 message for any cached device, even when the type is unchanged. The panel
        // callback maps Wi-Fi status NotSet, Setting and Set to 1, 2 and 3, and any other status
        // to 0.
        DeviceData deviceData = getDeviceForIotId(iotID);
        if (deviceData != null){
            ALog.d(TAG,"upDataDeviceCombleType combleType->" + deviceCombleType);
            deviceData.setCombleDeviceType(deviceCombleType);
            DeviceCenterMessage message = new DeviceCenterMessage();
            message.type = 7;
            message.deviceData = deviceData;
            sendDeviceCenterMessage(message);
        }else {
            ALog.d(TAG,"data null");
        }
    }


    /**
     * 启动循环查询钻孔的状态
     */
    public void startLoopCheckBleOnlie(){
        // Any running poll is cancelled first, so at most one timer from this method is active.
        // The task first runs after 200 ms and then every 10 s on the timer's own thread; its
        // messages still reach subscribers on the UI thread.
        ALog.d(TAG,"startLoopCheckBleOnlie");
        stopLoopCheck();
        loopTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // When the SDK's DeviceManager instance is unavailable, the task stops its own
                // polling instead of checking devices.
                if (DeviceManager.getInstance() != null){
                    if (deviceDataMap != null && deviceDataMap.size() > 0){
                        for (String iotID : deviceDataMap.keySet()){
                            DeviceData deviceData = getDeviceForIotId(iotID);
                            if (deviceData != null && !TextUtils.isEmpty(deviceData.getIotId())){
                                // Only non-virtual Wi-Fi devices go through the combo branches,
                                // and the cached combo type picks the branch. Type 3 needs no
                                // further polling and is skipped.
                                if ("NET_WIFI".equals(deviceData.getNetType()) && !DeviceCommonUtil.isVirtual(deviceData.getThingType())){
                                    if (deviceData.getCombleDeviceType() == 3){
                                        ALog.d(TAG,"iotId->" + deviceData.getIotId() + " COMBLE_TYPE_IS_COMBLE_WIFI_YES");
                                        continue;
                                    }else if (deviceData.getCombleDeviceType() == 0){
                                        /**
                                         * wifi设备，必须先判断是不是钻孔设备 是才查询钻孔配网状态
                                         */
                                        ALog.d(TAG,"querDeviceIsComble");
                                        // Type 0: asks whether the device is a combo device. A
                                        // nonzero answer is stored and the BLE flag is then
                                        // refreshed from the record captured for this tick. A
                                        // failure or a 0 answer leaves the type at 0, so the
                                        // question is asked again on the next tick.
                                        CombloAndBleQuerUtils.getInstance().querDeviceIsComble(deviceData.getIotId(), new CombloAndBleQuerUtils.QuerDeviceCombleCallBack() {
                                            @Override
                                            public void querSuccess(int combleType, String iotID) {
                                                ALog.d(TAG,"querDeviceIsComble success iotid->" + iotID + " combleType->" + combleType);
                                                if (combleType != 0){
                                                    upDataDeviceCombleType(iotID,combleType);
                                                    if (getDeviceForIotId(iotID) != null){
                                                        bleScanQueryAndUpData(deviceData);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void querFail() {

                                            }
                                        });
                                    }else if (deviceData.getCombleDeviceType() == 1){
                                        // Type 1: refreshes the BLE flag, then queries the Wi-Fi
                                        // provisioning status and stores the returned status value
                                        // as the new combo type.
                                        ALog.d(TAG,"quer wifi is setting");
                                        bleScanQueryAndUpData(deviceData);
                                        /**
                                         *  钻孔设备，必须是wifi设备才去主动查询配网状态
                                         */
                                        CombloAndBleQuerUtils.getInstance().querCombleWiFiStatus(deviceData.getIotId(), new CombloAndBleQuerUtils.QuerDeviceCombleCallBack() {
                                            @Override
                                            public void querSuccess(int status, String iotId) {
                                                upDataDeviceCombleType(iotId,status);
                                            }

                                            @Override
                                            public void querFail() {

                                            }
                                        });
                                    }else if (deviceData.getCombleDeviceType() == 2){
                                        // Type 2: only the BLE flag is refreshed on each tick.
                                        ALog.d(TAG,"quer wifi is setting doing");
                                        bleScanQueryAndUpData(deviceData);
                                    }
                                }else if ("NET_BT".equals(deviceData.getNetType())) {
                                    /**
                                     * 钻孔设备如果是ble 需要查询一次本地状态
                                     */
                                    if (!TextUtils.isEmpty(deviceData.getIotId()) && !TextUtils.isEmpty(deviceData.getDeviceName())
                                            && !TextUtils.isEmpty(deviceData.getProductKey()) && !DeviceCommonUtil.isVirtual(deviceData.getThingType())){
                                        // A Bluetooth device needs iotId, deviceName and
                                        // productKey, which form the lookup key, and must not be
                                        // virtual.
                                        bleScanQueryAndUpData(deviceData);
                                    }
                                }
                            }
                        }
                    }
                }else {
                    // getDeviceDataCenter() returns this same instance, so this cancels the timer
                    // that is running this task.
                    getDeviceDataCenter().stopLoopCheck();
                }
            }
        };
        loopTimer.schedule(timerTask,200,10 * 1000);
    }

    /**
     * 查询钻孔的状态
     * @param deviceData
     */
    private void bleScanQueryAndUpData(DeviceData deviceData) {
        // Compares the SDK's current answer with the cached flag and writes only when they differ.
        // upDataDeviceBleScan checks again against the cached record and posts a type 6 message.
        boolean isBleScan = querDeviceIsBleScan(deviceData.getProductKey(), deviceData.getDeviceName());
        ALog.d(TAG, "bleScanQueryAndUpData isBleScan->" + isBleScan + " iotid->" + deviceData.getIotId());
        if (isBleScan && !deviceData.isBleScan()){
            ALog.d(TAG, "up isbleScan true");
            upDataDeviceBleScan(deviceData.getIotId(), true);
        }else if (!isBleScan && deviceData.isBleScan()) {
            ALog.d(TAG, "up isbleScan fasle");
            upDataDeviceBleScan(deviceData.getIotId(),false);
        }
    }

    /**
     * 是不是 ble
     * @param e
     */
    public void upDataDeviceBleScan(String iotID, boolean e){
        DeviceData deviceData = getDeviceForIotId(iotID);
        if (deviceData != null && deviceData.isBleScan() != e){
            ALog.d(TAG, "upDataDeviceBleScan iotID->" + iotID + " old->" + deviceData.isBleScan() + " to->" + e);
            deviceData.setBleScan(e);
            DeviceCenterMessage message = new DeviceCenterMessage();
            message.type = 6;
            message.deviceData = deviceData;
            sendDeviceCenterMessage(message);

        }
    }

    /**
     * 查询是否ble 广播
     * @param productKey
     * @param deviceName
     * @return
     */
    public boolean querDeviceIsBleScan(String productKey,String deviceName){
        ALog.d(TAG, "querDeviceIsBleScan pk->" + productKey + " dn->" + deviceName);
        // The lookup key is productKey followed directly by deviceName with no separator; for
        // example "pk1" and "dev" give "pk1dev". A non-null basic-data entry counts as true.
        return DeviceManager.getInstance().getDeviceBasicData(productKey + deviceName) != null;
    }

    /**
     * 关闭轮询查询
     */
    public void stopLoopCheck(){
        // Cancelling stops future runs, and nulling the field lets a later start tell that no poll
        // is running. Calling this again when no timer exists does nothing.
        if (loopTimer != null){
            loopTimer.cancel();
            loopTimer = null;
        }
    }


    /**
     * 更新设备属性
     * @param iotId
     * @param identifier
     * @param value
     */
    public void upDataDeviceProperty(String iotId, String identifier, Integer value) {
        // Compares as strings, ignoring case: Integer 1 against a stored "1" posts nothing, while
        // against "0" it stores "1" and posts a type 2 message. value must be non-null, and
        // identifier is matched ignoring case.
        DeviceData deviceData = deviceDataMap.get(iotId);
        if (deviceData != null){
            List<BaseDevicePropertyModel> propertyModels = deviceData.getPropertyList();
            if (propertyModels != null && !propertyModels.isEmpty()){
                for (BaseDevicePropertyModel propertyModel : propertyModels){
                    if (propertyModel != null && !TextUtils.isEmpty(propertyModel.getIdentifier()) && propertyModel.getIdentifier().equalsIgnoreCase(identifier)) {
                        // only the first matching property is considered
                        if (!value.toString().equalsIgnoreCase(propertyModel.getValue())){
                            propertyModel.setValue(value.toString());
                            ALog.d(TAG, "identifier->" + identifier + " value->" + value);
                            ALog.d(TAG, "post eventBus TYPE_PROPERTY_CHENGE");
                            DeviceCenterMessage message = new DeviceCenterMessage();
                            message.type = 2;
                            message.deviceData = deviceData;
                            sendDeviceCenterMessage(message);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * 更新在线状态
     * @param iotId
     * @param status
     */
    public void upDataDeviceStatus(String iotId,int status){
        // Posts a type 1 message only when the cached status differs; unknown iotIds are ignored.
        DeviceData deviceData = deviceDataMap.get(iotId);
        if (deviceData != null){
            if (deviceData.getStatus() != status){
                deviceData.setStatus(status);
                ALog.d(TAG, "post eventBus TYPE_STATUS_CHENGE");
                DeviceCenterMessage message = new DeviceCenterMessage();
                message.type = 1;
                message.deviceData = deviceData;
                sendDeviceCenterMessage(message);
            }
        }
    }

    /**
     * Every message is posted from the UI thread, so subscribers run there whichever thread made
     * the change, such as the timer or an SDK callback. The message carries a reference to the
     * record, usually the live cached one, not a copy.
     */
    private void sendDeviceCenterMessage(final DeviceCenterMessage deviceCenterMessage){
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(deviceCenterMessage);
            }
        });
    }
}
