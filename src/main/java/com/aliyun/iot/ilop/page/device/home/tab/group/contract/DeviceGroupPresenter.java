/*
 * Keeps a home's control-group list, held by a view, in step with the server and with device
 * events. getDeviceGroupList fetches the groups and wraps each model in a DeviceGroup.
 * getDeviceGroupDevices then fetches each group's members and shows the list once every member
 * query of that run has succeeded. Status, nickname and property updates change the DeviceGroup
 * objects inside the view's own list and ask the view to redraw one item. Opening a group panel
 * refreshes the master device's shadow, hands a route and a bundle to the view, and keeps one
 * PanelDevice per iotId in a concurrent map. detachView clears the view reference, and the
 * callbacks check it for null before using it.
 */
package com.aliyun.iot.ilop.page.device.home.tab.group.contract;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.data.deviceshadow.UpdateParam;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelGroup;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.listener.IProcessListener;
import com.aliyun.alink.linksdk.tmp.storage.TmpStorage;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceControlGroupData;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.home.tab.group.data.DeviceGroup;
import com.aliyun.iot.modules.api.IControlGroupModule;
import com.aliyun.iot.modules.api.controlgroup.response.ControlGroupDeviceQueryResponse;
import com.aliyun.iot.modules.api.controlgroup.response.HomeControlGroupQueryResponse;
import com.aliyun.iot.modules.api.model.BaseDeviceModel;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;
import com.aliyun.iot.modules.api.model.ControlGroupModel;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.utils.GroupPropertiesUtils;
import com.aliyun.iot.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ApiCallback;

/**
 * @desc 设备组Presenter
 */
public class DeviceGroupPresenter implements IDeviceGroupContract.IDeviceGroupPresenter {
    public final String TAG = "DeviceGroupPresenter";

    /**
     * Set by the constructor and set to null by detachView. Callbacks that finish after detaching
     * still change group and device data but skip every call on the view.
     */
    public IDeviceGroupContract.IDeviceGroupView mDeviceGroupView;
    /**
     * Each flag starts true and is cleared on its first use, so only the first getDeviceGroupList
     * and the first getDeviceGroupDevices call on this presenter add a type 3 query. Later calls
     * send type 1 only.
     */
    public boolean isDeviceGroupFrist = true, isDeviceGroupDeviceFrist = true;
    /**
     * 本界面PanelDevice集合
     * <p>key : iotId</p>
     */
    public Map<String, PanelDevice> mDevicesList;

    /**
     * The map is concurrent because preStartDevicePanel reads and fills it from a pool thread,
     * while the presenter is built and called on another thread.
     */
    public DeviceGroupPresenter(IDeviceGroupContract.IDeviceGroupView deviceView) {
        this.mDeviceGroupView = deviceView;
        this.mDevicesList = new ConcurrentHashMap<>();
    }

    @Override
    public void controlGruopTrunSwtich(final DeviceControlGroupData deviceData, final int swtich, int extra) {
        // With no group data or no property list, nothing is sent and only a log line is written.
        if (deviceData != null && deviceData.getPropertyList() != null) {
            Map<String, Object> switchItemData = new HashMap<>();
            for (BaseDevicePropertyModel property : deviceData.getPropertyList()) {
                if (property != null && SwitchManager.hasSwitch(property.getIdentifier())) {
                    // 存在开关物模型属性则信任物模型属性
                    switchItemData.put(property.getIdentifier(), swtich);
                    // The break keeps only the first property that SwitchManager accepts. For a
                    // group listing powerstate1 and powerstate2, only powerstate1 is sent.
                    break;
                }
            }

            // When no property is a switch, no request is made and no callback runs, so the caller
            // gets no sign of the skip.
            if (switchItemData.size() > 0) {
                // The payload has the shape {"controlGroupId": elementId, "iotId": master iotId,
                // "items": {"powerstate": 1}}, serialized to a JSON string before it is passed on.
                PanelGroup panelGroup = new PanelGroup(deviceData.getElementId());
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("controlGroupId", deviceData.getElementId());
                params.put("iotId", deviceData.getMasterDeviceIotId());
                params.put("items", switchItemData);

                // The outcome reaches this code only through onComplete. A failure is only logged
                // and leaves the local model unchanged.
                GroupPropertiesUtils.setGroupProperties(panelGroup, deviceData.getMasterDeviceIotId(), JSON.toJSONString(params), new IPanelCallback() {
                    @Override
                    public void onComplete(boolean success, Object result) {
                        if (success) {
                            ALog.d(TAG, "组控成功");
                            //更新界面
                            if (deviceData != null && deviceData.getPropertyList() != null) {
                                // Finds the same first switch property that was sent and stores
                                // swtich as a string, for example 1 becomes "1", through the
                                // three-argument updateControlGroupSwitchValue, which also posts
                                // the redraw.
                                for (BaseDevicePropertyModel property : deviceData.getPropertyList()) {//循环所有属性
                                    if (property != null && SwitchManager.hasSwitch(property.getIdentifier())) {//找到开关属性
                                        updateControlGroupSwitchValue(deviceData.getMasterDeviceIotId(), property.getIdentifier(), String.valueOf(swtich));
                                        break;
                                    }
                                }
                            }
                        } else {
                            ALog.d(TAG, "组控失败");
                        }
                    }
                }, null);
            }
        } else {
            ALog.d(TAG, "开启失败");
        }
    }

    @Override
    public void deviceGroupRename(String iotId, final DeviceGroup deviceGraoup, final String controlGroupName) {
        if (mDeviceGroupView != null) {
            // The loading indicator goes up before the module lookup. Only the rename callbacks
            // take it down again.
            mDeviceGroupView.showLoading();
        }
        IControlGroupModule module = ModuleManager.getInstance().getModule(IControlGroupModule.class);
        if (module != null) {
            // deviceGraoup must carry group item data, because its elementId identifies the group
            // on the server.
            module.controlGroupRename(iotId, deviceGraoup.getGroupItemData().getElementId(), controlGroupName, new ApiCallback() {
                @Override
                public void onFail(int code, String msg) {
                    if (mDeviceGroupView != null) {
                        mDeviceGroupView.hideLoading();
                        // An empty server message is replaced by the generic network-exception
                        // string, so the toast is never blank.
                        if (TextUtils.isEmpty(msg)) {
                            msg = AApplication.getInstance().getString(R.string.component_network_exception);
                            mDeviceGroupView.showToast(msg);
                        } else {
                            mDeviceGroupView.showToast(msg);
                        }
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    if (mDeviceGroupView != null) {
                        mDeviceGroupView.hideLoading();
                        // The name changes locally only after the server accepts it, and the same
                        // DeviceGroup object goes back to the view so it can find the row.
                        deviceGraoup.getGroupItemData().setName(controlGroupName);
                        mDeviceGroupView.renameDeviceGroupSuccess(deviceGraoup);
                    }
                }
            });
        }
    }

    @Override
    public void deivesGroupSorting(String iotId, DeviceGroup deviceGraoup, int targetRanking) {
        // Sends the group's elementId and targetRanking. Neither callback reaches the view or the
        // local list, so the on-screen order stays whatever the caller already arranged.
        IControlGroupModule module = ModuleManager.getInstance().getModule(IControlGroupModule.class);
        if (module != null) {
            module.controlGroupReorder(iotId, deviceGraoup.getGroupItemData().getElementId(), targetRanking, new ApiCallback() {
                @Override
                public void onFail(int code, String msg) {

                }

                @Override
                public void onSuccess(Object result) {

                }
            });
        }
    }

    @Override
    public void deleteDeviceGroup(String iotId, final List<DeviceGroup> deviceGraoup) {
        if (mDeviceGroupView != null) {
            mDeviceGroupView.showLoading();
        }
        // Groups without item data are left out of the request, but the full deviceGraoup list is
        // still handed to delDeviceGroupSuccess when the call succeeds.
        final List<String> easyGroupIds = new ArrayList<>();
        for (DeviceGroup deviceGroup : deviceGraoup) {
            if (deviceGroup.getGroupItemData() != null) {
                easyGroupIds.add(deviceGroup.getGroupItemData().getElementId());
            }
        }

        IControlGroupModule module = ModuleManager.getInstance().getModule(IControlGroupModule.class);
        if (module != null) {
            module.batchDeleteControlGroup(iotId, easyGroupIds, new ApiCallback() {
                @Override
                public void onFail(int code, String msg) {
                    if (mDeviceGroupView != null) {
                        // Unlike rename, the failure message is shown as received, with no
                        // fallback for an empty message.
                        mDeviceGroupView.showToast(msg);
                        mDeviceGroupView.hideLoading();
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    if (mDeviceGroupView != null) {
                        mDeviceGroupView.hideLoading();
                        mDeviceGroupView.delDeviceGroupSuccess(deviceGraoup);
                    }
                }
            });
        }
    }

    @Override
    public void detachView() {
        // Requests already in flight still run their callbacks. Those callbacks keep updating
        // DeviceGroup objects and the data center but no longer reach a view.
        this.mDeviceGroupView = null;
    }

    @Override
    public void getDeviceGroupDevices(String iotId, List<DeviceGroup> deviceGroups, boolean isUpUi) {
        // isUpUi travels on as isev_changed and decides whether this run's results are shown and
        // the loading indicator hidden once all member queries of the run succeed.
        if (isDeviceGroupDeviceFrist) {
            isDeviceGroupDeviceFrist = false;
            queryDeviceGroupDevices(iotId, deviceGroups, 3, isUpUi);
        }
        // The type 3 query runs only on the first call for this presenter and is always followed
        // by a type 1 query. Each run counts its own answers.
        queryDeviceGroupDevices(iotId, deviceGroups, 1, isUpUi);
    }

    @Override
    public void getDeviceGroupList(String iotId, boolean isUpUi) {
        // Both group queries call getDeviceGroupDevices when they succeed. On the first call this
        // can start three member runs: the first answer starts type 3 and type 1 runs, and the
        // second answer starts another type 1 run. Each run works on its own list, and the last
        // run to show a list decides what the view displays.
        if (isDeviceGroupFrist) {
            isDeviceGroupFrist = false;
            queryDeviceGroupList(iotId, 3, isUpUi);
        }
        queryDeviceGroupList(iotId, 1, isUpUi);
    }

    @Override
    public void startDeviceGroupPanel(DeviceControlGroupData deviceGraoup, String iotId) {
        if (deviceGraoup != null) {
            // A group marked INVALID only produces a toast built from its name. The panel is not
            // opened.
            if ("INVALID".equals(deviceGraoup.getControlGroupStatus())) {
                //设备失效
                if (mDeviceGroupView != null) {
                    String failureMessage = String.format(AApplication.getInstance().getResources().getString(R.string.invalid_failure), deviceGraoup.getName());
                    mDeviceGroupView.showToast(failureMessage);
                }
            } else {
                // With no network connection only a toast is shown. Otherwise the panel opens
                // right away, without checking the group's local state.
                if (!NetworkUtils.isNetworkConnected()) {
                    if (mDeviceGroupView != null) {
                        mDeviceGroupView.showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                    }
                } else {
                    openControlGruopPanel(deviceGraoup, iotId);
                }
            }
        }
    }

    @Override
    public void updateDeviceGroupStatus(final String iotId, final int state) {
        if (mDeviceGroupView != null) {
            // The view must return a non-null list. The DeviceGroup objects are changed in place,
            // so the view's data and this method share them.
            List<DeviceGroup> deviceGroups = mDeviceGroupView.getDeviceGroupList();
            //第几条数据位置
            int dataPosition = -1;
            for (int listpos = 0; listpos < deviceGroups.size(); listpos++) {

                final DeviceGroup deviceGroup = deviceGroups.get(listpos);
                if (deviceGroup == null) {
                    continue;
                }

                ControlGroupModel deviceGroupData = deviceGroup.getGroupItemData();
                if (deviceGroupData == null) {
                    continue;
                }
                //先查看是否是主设备
                if (deviceGroupData != null && deviceGroupData.getMasterDeviceIotId() != null && deviceGroupData.getMasterDeviceIotId().equals(iotId)) {
                    if (state == 3) {//离线
                        // A master going to state 3 lowers the online count by one, then hands the
                        // group to upDataControlGroupMasterDeviceIotId, which either promotes
                        // another member with status 1 or marks the group INVALID.
                        deviceGroup.getGroupItemData().setDeviceOnlineCnt(deviceGroup.getGroupItemData().getDeviceOnlineCnt() - 1);
                        //如果主设备挂了找一个新的主设备
                        upDataControlGroupMasterDeviceIotId(deviceGroup, iotId);
                    } else if (state == 1) {//上线
                        deviceGroup.getGroupItemData().setDeviceOnlineCnt(deviceGroup.getGroupItemData().getDeviceOnlineCnt() + 1);
                        // A master coming back with state 1 restores an INVALID group to NORMAL
                        // and redraws it at once. Any other state leaves the count untouched but
                        // still marks the group as matched.
                        if ("INVALID".equals(deviceGroup.getGroupItemData().getControlGroupStatus())) {//设备失效
                            deviceGroup.getGroupItemData().setControlGroupStatus("NORMAL");
                            upDataViewControlGroup(deviceGroup);
                        }
                    }
                    dataPosition = listpos;
                }
                //再查看设备组中是否包含刚刚上下线的设备
                for (BaseDeviceModel device : deviceGroup.getDeviceData()) {
                    if (!device.getIotId().equals(iotId)) {
                        continue;
                    }
                    // The member's status is set after the master branch has run. This is why
                    // upDataControlGroupMasterDeviceIotId has to skip the departing iotId itself
                    // rather than rely on its status.
                    device.setStatus(state);
                    int deviceonlinecnt;
                    //此设别组主设备未更新成功需要判断当前设备是否合适替换
                    if (dataPosition == -1) {
                        // This path covers only groups where the device is not the master. State 1
                        // adds one to the online count, and if the group has no master the device
                        // becomes master with its properties, the group becomes NORMAL and is
                        // registered with the data center.
                        if (state == 1) {
                            deviceonlinecnt = deviceGroup.getGroupItemData().getDeviceOnlineCnt() + 1;
                            deviceGroup.getGroupItemData().setDeviceOnlineCnt(deviceonlinecnt);
                            if (TextUtils.isEmpty(deviceGroupData.getMasterDeviceIotId())) {
                                //选择改设备为主要设备
                                deviceGroup.getGroupItemData().setMasterDeviceIotId(iotId);
                                deviceGroup.getGroupItemData().setPropertyList(device.getPropertyList());
                                deviceGroup.getGroupItemData().setControlGroupStatus("NORMAL");
                                upDataControlGroupPane(deviceGroup.getGroupItemData());
                            }
                        } else {
                            // Any state other than 1 lowers the count. Example: a count of 2
                            // becomes 1 and the group is redrawn. A count of 0 would go to -1, so
                            // the break leaves the count alone and the scan moves on without a
                            // redraw.
                            deviceonlinecnt = deviceGroup.getGroupItemData().getDeviceOnlineCnt() - 1;
                            if (deviceonlinecnt < 0) {
                                break;
                            }
                            deviceGroup.getGroupItemData().setDeviceOnlineCnt(deviceonlinecnt);
                        }
                        dataPosition = listpos;
                    } else {
                        // The master branch already adjusted this group, so clearing the position
                        // stops a second count change and the redraw here. The scan then continues
                        // to later groups.
                        dataPosition = -1;
                    }
                    break;
                }
                //刷新UI
                if (dataPosition != -1) {
                    upDataViewControlGroup(deviceGroup);
                    // Returning here means a device that belongs to several groups only updates
                    // the first group that reached this point.
                    return;
                }
            }
        }
    }

    @Override
    public void updateDeviceNickNameAndRoom(DeviceData deviceData) {
        if (mDeviceGroupView != null) {
            int pos = -1;
            if (mDeviceGroupView.getDeviceGroupList() != null && mDeviceGroupView.getDeviceGroupList().size() > 0) {
                for (int i = 0; i < mDeviceGroupView.getDeviceGroupList().size(); i++) {
                    DeviceGroup deviceGroup = mDeviceGroupView.getDeviceGroupList().get(i);
                    if (deviceGroup != null && deviceGroup.getDeviceData() != null && deviceGroup.getDeviceData().size() > 0) {
                        for (DeviceData deviceModel : deviceGroup.getDeviceData()) {
                            if (deviceModel.getIotId().equalsIgnoreCase(deviceData.getIotId())) {
                                deviceModel.setRoomName(deviceData.getRoomName());
                                deviceModel.setRoomId(deviceData.getRoomId());
                                deviceModel.setNickName(deviceData.getNickName());
                                pos = i;
                                ALog.d(TAG, "updateDeviceNickNameAndRoom  position->" + pos + " roomName->" + deviceModel.getRoomName() + " roomid->" + deviceModel.getRoomId() + " nickName->" + deviceModel.getNickName());
                                break;
                            }
                        }
                    }
                    if (pos != -1) {
                        break;
                    }
                }
            }
            if (pos != -1) {
                mDeviceGroupView.updateDeviceGroupItem(pos);
            }
        }
    }

    @Override
    public void upDataControlGroupMasterDeviceIotId(DeviceGroup deviceGroup, String iotId) {
        if (deviceGroup == null || deviceGroup.getGroupItemData() == null || deviceGroup.getDeviceData() == null) {
            return;
        }
        boolean find = false;
        for (BaseDeviceModel device : deviceGroup.getDeviceData()) {
            if (device.getStatus() != 1) {
                continue;
            }
            String tempIotId = device.getIotId();
            ILog.d(TAG, "seach online device iotId =" + tempIotId);
            // The departing device can still show status 1 here, because updateDeviceGroupStatus
            // sets member status only after calling this method, so it is skipped by iotId. iotId
            // must not be null.
            if (iotId.equals(tempIotId)) {
                continue;
            }
            ILog.d(TAG, "setMasterDeviceIotId =" + tempIotId);
            find = true;
            deviceGroup.getGroupItemData().setMasterDeviceIotId(tempIotId);
            // A new master with a null property list keeps the old master's properties, and no
            // redraw is posted for the group from this step.
            if (device.getPropertyList() != null) {
                ILog.d(TAG, "propertyList->" + JSON.toJSONString(device.getPropertyList()));
                deviceGroup.getGroupItemData().setPropertyList(device.getPropertyList());
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDeviceGroupView != null && mDeviceGroupView.getDeviceGroupList() != null) {
                            int updateviewposition = mDeviceGroupView.getDeviceGroupList().indexOf(deviceGroup);
                            ILog.d(TAG, "updateControlGroupSwitchValue viewPosition=" + updateviewposition);
                            mDeviceGroupView.updateDeviceGroupItem(updateviewposition);
                        }
                    }
                });
            }
            // The new master is written to the data center so later lookups by master iotId find
            // this group.
            if (deviceGroup.getGroupItemData() != null && !TextUtils.isEmpty(deviceGroup.getGroupItemData().getMasterDeviceIotId())) {
                //更新面板
                upDataControlGroupPane(deviceGroup.getGroupItemData());
            }
            break;
        }
        if (!find) {
            //找不到在线的主设备
            if (!TextUtils.isEmpty(deviceGroup.getGroupItemData().getMasterDeviceIotId())) {
                deviceGroup.getGroupItemData().setControlGroupStatus("INVALID");
                deviceGroup.getGroupItemData().setMasterDeviceIotId(null);
                deviceGroup.getGroupItemData().setPropertyList(null);
                deviceGroup.getGroupItemData().setDeviceOnlineCnt(0);
                deviceGroup.setAlreayOpen(false);
                ILog.d(TAG, "setControlGroupStatus = INVALID");
                upDataViewControlGroup(deviceGroup);
            }
        }
    }

    @Override
    public void updateControlGroupSwitchValue(String groupMasterIotId, List<BaseDevicePropertyModel> propertyModels) {
        if (mDeviceGroupView == null) {
            return;
        }
        final List<DeviceGroup> deviceGroups = mDeviceGroupView.getDeviceGroupList();
        int viewPosition = -1;
        for (int i = 0; i < deviceGroups.size(); i++) {
            DeviceGroup deviceGroup = deviceGroups.get(i);
            if (deviceGroup == null || deviceGroup.getGroupItemData() == null) {
                continue;
            }

            final ControlGroupModel deviceControlGroupData = deviceGroup.getGroupItemData();
            if (TextUtils.isEmpty(deviceControlGroupData.getMasterDeviceIotId())) {
                continue;
            }

            if (deviceControlGroupData.getMasterDeviceIotId().equalsIgnoreCase(groupMasterIotId)) {
                if (deviceControlGroupData.getPropertyList() == null || deviceControlGroupData.getPropertyList().isEmpty()) {
                    // A matching master with no properties ends the whole scan. Later groups, and
                    // this group's member list, are then not updated.
                    break;
                }
                for (BaseDevicePropertyModel deviceData : deviceControlGroupData.getPropertyList()) {
                    if (propertyModels != null) {
                        for (int postion = 0; postion < propertyModels.size(); postion++) {
                            BaseDevicePropertyModel changeData = propertyModels.get(postion);
                            if (deviceData != null && !TextUtils.isEmpty(deviceData.getIdentifier())) {
                                // Identifiers are compared without regard to case. Only the first
                                // matching entry in propertyModels is applied to each group
                                // property.
                                if (deviceData.getIdentifier().equalsIgnoreCase(changeData.getIdentifier())) {
                                    ALog.d(TAG, "updateDeviceSwitchValue iotId:" + deviceControlGroupData.getMasterDeviceIotId() + " identifier:" + deviceData.getIdentifier() + " oldvalue:" + deviceData.getValue());
                                    deviceData.setValue(changeData.getValue());
                                    viewPosition = i;
                                    break;
                                }
                            }
                        }

                    }
                }
            }
            //更新设备组中设备属性
            for (BaseDeviceModel deviceModel : deviceGroup.getDeviceData()) {
                if (deviceModel.getIotId().equals(groupMasterIotId)) {
                    deviceModel.setPropertyList(propertyModels);
                    viewPosition = i;
                    break;
                }
            }

        }
        //刷新UI
        if (viewPosition != -1) {
            ILog.d(TAG, "updateControlGroupSwitchValue viewPosition=" + viewPosition);
            final int finalViewPosition = viewPosition;
            // The redraw is posted to the UI thread and checks the view again there, because
            // detachView may run between posting and running.
            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDeviceGroupView != null) {
                        mDeviceGroupView.updateDeviceGroupItem(finalViewPosition);
                    }
                }
            });
        }
    }

    @Override
    public void updateControlGroupSwitchValue(String iotId, final String identifier, final String switchValue) {
        if (mDeviceGroupView == null) {
            return;
        }
        final List<DeviceGroup> deviceGroups = mDeviceGroupView.getDeviceGroupList();
        int viewPosition = 0;
        //根据identifier 更新组控面板上的值
        for (DeviceGroup deviceGroup : deviceGroups) {
            if (deviceGroup != null) {
                final ControlGroupModel deviceControlGroupData = deviceGroup.getGroupItemData();
                if (deviceControlGroupData != null && !TextUtils.isEmpty(deviceControlGroupData.getMasterDeviceIotId())
                        && deviceControlGroupData.getMasterDeviceIotId().equalsIgnoreCase(iotId)) {
                    // A matched group without the identifier, or with no properties, changes no
                    // value but still ends the scan and is redrawn.
                    if (deviceControlGroupData.getPropertyList() != null && !deviceControlGroupData.getPropertyList().isEmpty()) {
                        for (BaseDevicePropertyModel deviceData : deviceControlGroupData.getPropertyList()) {
                            //设备更新值
                            if (deviceData != null && !TextUtils.isEmpty(deviceData.getIdentifier())) {
                                if (deviceData.getIdentifier().equalsIgnoreCase(identifier)) {
                                    ALog.d(TAG, "updateDeviceSwitchValue iotId:" + deviceControlGroupData.getMasterDeviceIotId() + " identifier:" + deviceData.getIdentifier() + " oldvalue:" + deviceData.getValue());
                                    deviceData.setValue(switchValue);
                                    break;
                                }
                            }

                        }
                    }
                    break;
                }
            }
            viewPosition += 1;
        }

        //刷新UI
        final int finalViewPosition = viewPosition;
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDeviceGroupView != null) {
                    ILog.d(TAG, "updateControlGroupSwitchValue viewPosition=" + finalViewPosition);
                    mDeviceGroupView.updateDeviceGroupItem(finalViewPosition);
                }
            }
        });
    }

    /**
     * 查询设备组列表
     */
    private void queryDeviceGroupList(String iotId, final int type, final boolean isev_changed) {
        // The JSON array names the switch-like property identifiers the server should include for
        // each group. The same array is sent with each member query.
        IControlGroupModule module = ModuleManager.getInstance().getModule(IControlGroupModule.class);
        if (module != null) {
            module.homeControlGroupQuery(iotId, 1, 20, "[\"allPowerstate\",\"powerstate\",\"PowerSwitch\",\"LightSwitch\",\"WorkSwitch\",\"powerstate1\",\"powerstate2\",\"powerstate3\"]", type, new ApiCallback<HomeControlGroupQueryResponse>() {
                @Override
                public void onFail(int code, String msg) {
                    if (mDeviceGroupView != null) {
                        // Type 3 failures stay silent, while type 1 failures show a network toast.
                        // Every failure hides the loading indicator.
                        if (3 != type) {
                            mDeviceGroupView.showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                        }
                        mDeviceGroupView.hideLoading();
                    }
                }

                @Override
                public void onSuccess(HomeControlGroupQueryResponse response) {
                    List<DeviceGroup> deviceGroups = new ArrayList<>();
                    // A null or empty response shows an empty list when isev_changed is set.
                    if (response != null && response.getControlGroupModels() != null && response.getControlGroupModels().size() > 0) {
                        {
                            // Serializing and parsing back copies the response models, field by
                            // field, into DeviceControlGroupData objects, the type the rest of
                            // this class stores in each DeviceGroup.
                            String jsonstring = JSON.toJSONString(response.getControlGroupModels());
                            try {
                                List<DeviceControlGroupData> deviceControlGroupDatas = JSON.parseArray(jsonstring, DeviceControlGroupData.class);
                                if (deviceControlGroupDatas != null && deviceControlGroupDatas.size() > 0) {
                                    for (DeviceControlGroupData deviceControlGroupData : deviceControlGroupDatas) {
                                        DeviceGroup deviceGroup = new DeviceGroup();
                                        deviceGroup.setGroupItemData(deviceControlGroupData);
                                        // Every group starts closed.
                                        deviceGroup.setAlreayOpen(false);
                                        deviceGroups.add(deviceGroup);
                                    }
                                }
                                // Stored group info is cleared only for a type 1 run that also
                                // updates the screen, using the freshly fetched elementIds.
                                if (isev_changed && type != 3) {
                                    ALog.d(TAG, "cleanPanelGroup");
                                    cleanPanelGroup(deviceGroups);
                                }
                                if (mDeviceGroupView != null) {
                                    if (deviceGroups.size() > 0) {
                                        // A non-empty list is shown only after its member queries
                                        // succeed, not here.
                                        getDeviceGroupDevices(iotId, deviceGroups, isev_changed);
                                    } else {
                                        if (isev_changed) {
                                            mDeviceGroupView.showDeviceGroupList(deviceGroups);
                                            mDeviceGroupView.hideLoading();
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                // Errors while converting are only printed. Nothing is shown for
                                // this answer.
                                ex.printStackTrace();
                            }
                        }
                    } else if (isev_changed && mDeviceGroupView != null) {
                        mDeviceGroupView.showDeviceGroupList(deviceGroups);
                        mDeviceGroupView.hideLoading();
                    }
                }
            });
        }
    }

    private void queryDeviceGroupDevices(String iotId, final List<DeviceGroup> deviceGroups, final int type, final boolean isev_changed) {
        // Counts this run's successful answers in querySignGroupDevices, so runs that overlap
        // never share a count.
        final int[] runCount = {0};
        // All member queries are started one after another, each with the same runCount. A null
        // deviceGroups list ends here with only a log line.
        try {
            for (final DeviceGroup deviceGroup : deviceGroups) {
                querySignGroupDevices(deviceGroups, iotId, deviceGroup, type, isev_changed, runCount);
            }
        } catch (Exception e) {
            ILog.e(TAG, e.getMessage());
        }
    }

    /**
     * 查询单个设备组下的设备
     */
    private void querySignGroupDevices(final List<DeviceGroup> deviceGroups, String iotId, final DeviceGroup deviceGroup, final int type, final boolean isev_changed, final int[] runCount) {
        try {
            // Creating the list before the request means other methods that iterate a group's
            // members never meet null while the answer is pending.
            if (deviceGroup.getDeviceData() == null) {
                deviceGroup.setDeviceData(new ArrayList<DeviceData>());
            }
            IControlGroupModule module = ModuleManager.getInstance().getModule(IControlGroupModule.class);
            if (module != null) {
                module.deviceInControlGroupQueryAll(iotId, deviceGroup.getGroupItemData().getElementId(), "[\"allPowerstate\",\"powerstate\",\"PowerSwitch\",\"LightSwitch\",\"WorkSwitch\",\"powerstate1\",\"powerstate2\",\"powerstate3\"]", type, new ApiCallback<ControlGroupDeviceQueryResponse>() {
                    @Override
                    public void onFail(int code, String msg) {
                        if (mDeviceGroupView != null) {
                            // A type 3 failure raises no toast. The loading indicator is hidden
                            // only for runs that update the screen, and the run's count stays
                            // short.
                            if (3 != type) {
                                mDeviceGroupView.showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                            }
                            if (isev_changed) {
                                mDeviceGroupView.hideLoading();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ControlGroupDeviceQueryResponse response) {
                        if (response != null && response.getDeviceModels() != null && response.getDeviceModels().size() > 0) {
                            if (deviceGroup != null) {
                                // The old list is cleared and refilled rather than replaced, so
                                // code already holding this list sees the new members.
                                if (deviceGroup.getDeviceData() != null && deviceGroup.getDeviceData().size() > 0) {
                                    deviceGroup.getDeviceData().clear();
                                } else if (deviceGroup.getDeviceData() == null) {
                                    deviceGroup.setDeviceData(new ArrayList<DeviceData>());
                                }
                                String jsonstring = JSON.toJSONString(response.getDeviceModels());
                                // Each parsed device is also added to DeviceDataCenter, with false
                                // as the second argument, before it joins the group.
                                List<DeviceData> deviceDatas = JSON.parseArray(jsonstring, DeviceData.class);
                                if (deviceDatas != null && deviceDatas.size() > 0) {
                                    for (DeviceData deviceData : deviceDatas) {
                                        //添加到数据中心中
                                        DeviceDataCenter.getDeviceDataCenter().addDevice(deviceData, false);
                                    }
                                }
                                deviceGroup.getDeviceData().addAll(deviceDatas);
                            }
                        }
                        // Every successful response counts, even an empty one that leaves the
                        // group's old members in place. Failures do not count, so one failed group
                        // keeps this run's list from being shown.
                        runCount[0] += 1;
                        // Example: with four groups, the list appears when the fourth success
                        // arrives. Answers may come in any order, because only the count is
                        // compared.
                        if (deviceGroups.size() == runCount[0] && mDeviceGroupView != null) {
                            if (isev_changed) {
                                mDeviceGroupView.showDeviceGroupList(deviceGroups);
                                mDeviceGroupView.hideLoading();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            ILog.e(TAG, e.getMessage());
        }
    }

    /**
     * 根据组控的本地在线状态提示并决定是否打开组控面板
     */
    private void deviceControlGroupLocalState(final DeviceControlGroupData deviceGraoup, final String iotId) {
        // Asks the local PanelGroup for the group state and reads data.groupLocalStatus from the
        // JSON result. Every outcome runs on the UI thread and rechecks the view.
        new PanelGroup(deviceGraoup.getElementId()).getLocalState(new IPanelCallback() {
            @Override
            public void onComplete(boolean success, final Object result) {

                if (result != null && !TextUtils.isEmpty(result.toString())) {
                    JSONObject object = JSON.parseObject(result.toString());
                    if (object.getJSONObject("data") != null) {
                        int groupLocalStatus = object.getJSONObject("data").getInteger("groupLocalStatus");
                        ALog.d(TAG, "groupLocalStatus=" + groupLocalStatus);
                        // Status 1 shows a toast and still opens the panel. Status 2 shows a toast
                        // only. Any other status opens the panel. A result without a data object
                        // does nothing.
                        if (groupLocalStatus == 1) {//部分离线
                            ThreadTools.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDeviceGroupView != null) {
                                        mDeviceGroupView.showToast(AApplication.getInstance().getString(R.string.control_group_status_some_offline));
                                        openControlGruopPanel(deviceGraoup, iotId);
                                    }
                                }
                            });
                        } else if (groupLocalStatus == 2) {//全部离线
                            ThreadTools.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDeviceGroupView != null) {
                                        mDeviceGroupView.showToast(AApplication.getInstance().getString(R.string.device_group_offline_tip));
                                    }
                                }
                            });

                        } else {
                            ThreadTools.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDeviceGroupView != null) {
                                        openControlGruopPanel(deviceGraoup, iotId);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // A null or empty result opens the panel as if the group were fully reachable.
                    ALog.d(TAG, "data->null");
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDeviceGroupView != null) {
                                openControlGruopPanel(deviceGraoup, iotId);
                            }
                        }
                    });
                }
            }
        });
    }

    private void openControlGruopPanel(DeviceControlGroupData deviceGraoup, String iotId) {
        // The panel receives the master device as iotId and the group's elementId. The iotId
        // parameter passed into this method goes out under the homeId key.
        Bundle bundle = new Bundle();
        bundle.putString("iotId", deviceGraoup.getMasterDeviceIotId());
        bundle.putString("controlGroupId", deviceGraoup.getElementId());
        bundle.putString("homeId", iotId);

        // The route is built from the group's productKey, and the master iotId is what the shadow
        // refresh and the PanelDevice cache are keyed on.
        preStartDevicePanel("link://router/" + deviceGraoup.getProductKey(), bundle, deviceGraoup.getMasterDeviceIotId());
    }


    private void preStartDevicePanel(final String url, final Bundle options, final String iotId) {
        //设备影子
        UpdateParam updateParam = new UpdateParam();
        updateParam.updateType = TmpEnum.DeviceShadowUpdateType.UPDATE_OPTION_ALL_TYPE_EXCEPT_WIFISTATUS;
        DeviceShadowMgr.getInstance().refreshDeviceShadow(iotId, updateParam, new IProcessListener() {
            @Override
            public void onSuccess(final Object pState) {
                ALog.d(TAG, "DeviceShadowMgr.getInstance().refreshDeviceShadow Object: " + GsonUtils.toJson(pState));
            }

            @Override
            public void onFail(final ErrorInfo pErrorInfo) {
                ALog.d(TAG, "DeviceShadowMgr.getInstance().refreshDeviceShadow ErrorInfo: " + GsonUtils.toJson(pErrorInfo));
            }
        });

        if (mDeviceGroupView != null) {
            ALog.d("BoneKit", "click device、url = " + url + " 、 options = " + options.toString());
            mDeviceGroupView.openDevicePanel(iotId, url, options);
        }

        ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                ALog.d(TAG, "getPanelDevice iotId:" + iotId);
                PanelDevice panelDevice = null;

                // Reuses the PanelDevice cached for this iotId, so repeated opens share one
                // instance instead of setting up a new one each time.
                if (mDevicesList.containsKey(iotId)) {
                    panelDevice = mDevicesList.get(iotId);
                }

                if (panelDevice == null) {
                    panelDevice = new PanelDevice(iotId);
                    mDevicesList.put(iotId, panelDevice);
                }

                // An initialized device goes straight to cacheProperties. Otherwise init runs
                // first and cacheProperties follows in its callback, whether or not init
                // succeeded.
                if (panelDevice.isInit()) {
                    panelDevice.cacheProperties(new IPanelCallback() {
                        @Override
                        public void onComplete(boolean success, final Object result) {
                            if (result != null) {
                                /** log打印*/
                                ALog.d(TAG, "--耗时操作检查--boolean：" + success + "--对象--" + JSON.toJSONString(result));
                            }
                        }
                    }, null);
                } else {
                    final PanelDevice finalPanelDevice = panelDevice;
                    panelDevice.init(AApplication.getInstance().getApplicationContext(), new IPanelCallback() {
                        @Override
                        public void onComplete(boolean success, final Object result) {
                            finalPanelDevice.cacheProperties(new IPanelCallback() {
                                @Override
                                public void onComplete(boolean success, final Object result) {
                                    if (result != null) {
                                        /** log打印*/
                                        ALog.d(TAG, "--耗时操作检查--boolean：" + success + "--对象--" + JSON.toJSONString(result));
                                    }
                                }
                            }, null);
                        }
                    });
                }
            }
        });
    }

    /**
     * 设备更新面板
     *
     * @param deviceGraoup
     */
    private void upDataControlGroupPane(DeviceControlGroupData deviceGraoup) {
        // Stores the group under its master device in the data center. It is called whenever a
        // master is assigned or replaced.
        ILog.d(TAG, "upDataControlGroupPane");
        //更新数据中心
        DeviceDataCenter deviceDataCenter = DeviceDataCenter.getDeviceDataCenter();
        deviceDataCenter.addControlGroupMasterDevice(deviceGraoup);
    }

    private void upDataViewControlGroup(DeviceGroup deviceGraoup) {
        if (mDeviceGroupView != null) {
            // The index is taken on the calling thread with indexOf and may be -1 when the group
            // is no longer in the view's list. That value is still posted unchanged.
            final int position = mDeviceGroupView.getDeviceGroupList().indexOf(deviceGraoup);
            ILog.d(TAG, "upDataViewControlGroup position = " + position);
            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDeviceGroupView != null) {
                        mDeviceGroupView.updateDeviceGroupItem(position);
                    }
                }
            });
        }
    }

    /**
     * 清除本地缓存的组控信息
     *
     * @param deviceGroups
     */
    private void cleanPanelGroup(final List<DeviceGroup> deviceGroups) {
        // A null or empty list does nothing. Groups without item data are skipped, and every other
        // group has its stored info cleared by elementId.
        if (deviceGroups == null || deviceGroups.size() <= 0) {
            return;
        }

        for (DeviceGroup itemDeviceGroup : deviceGroups) {
            if (itemDeviceGroup.getGroupItemData() != null) {
                TmpStorage.getInstance().clearGroupInfo(itemDeviceGroup.getGroupItemData().getElementId());
            }
        }
    }
}
