/*
 * Keeps the home screen's sectioned device list in step with cloud replies, local discovery and
 * user actions. The list in homeDeviceList holds header entries ("DEVICE" or "SHARED") and
 * DeviceData rows. Rows are changed in place, and the weakly held view is told which position
 * changed through updateDeviceItem; status, switch and group paths post that call via
 * ThreadTools.runOnUiThread. The totals shareTotleCount and homeDeviceTotleCount drive paging in
 * onLoadMore and the header counts, and removals decrement them before removeUpDataHeader drops
 * empty sections. Subclasses supply doLoadMore for paging and delUpdateCatch for their own cache.
 * Device actions go through module services from ModuleManager, PanelDevice objects from
 * DeviceDataCenter, and DeviceShadowMgr.
 */
package com.aliyun.iot.ilop.page.device.home.device;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.aliyun.alink.linksdk.tmp.api.DeviceManager;
import com.aliyun.alink.linksdk.tmp.data.devdetail.DevDTO;
import com.aliyun.alink.linksdk.tmp.data.deviceshadow.UpdateParam;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelGroup;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.listener.IProcessListener;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.alink.linksdk.tmp.utils.TextHelper;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.performance.FloatWindowHelper;
import com.aliyun.iot.aep.sdk.shortcut.external.BoneShortcut;
import com.aliyun.iot.aep.sdk.shortcut.external.BoneShortcutHelper;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.component.comblo.utils.CombloAndBleQuerUtils;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceControlGroupData;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.bean.request.IotIdPresenterRequest;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOffDeviceRequest;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOnDeviceRequest;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.home.data.HomeDeviceSectionData;
import com.aliyun.iot.ilop.page.device.module.base.PresenterResponse;
import com.aliyun.iot.modules.api.IHomeModule;
import com.aliyun.iot.modules.api.IUserDeviceModule;
import com.aliyun.iot.modules.api.device.response.SubDeviceListQueryResponse;
import com.aliyun.iot.modules.api.model.BaseDeviceModel;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;
import com.aliyun.iot.modules.api.model.SubDeviceModel;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.utils.BreezeUtil;
import com.aliyun.iot.utils.DevicePropertiesUtils;
import com.aliyun.iot.utils.NetworkUtils;
import com.chad.library.adapter.base.entity.SectionEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import unnamed.ApiCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;

/**
 * Generic over the view type so subclasses can call their own view methods. The view is held
 * through a WeakReference so the presenter does not keep a finished screen reachable.
 */
public abstract class AbsDevicePresenter<T extends HomeDeviceContract.View> implements HomeDeviceContract.Presenter<T> {
    public static final String TAG = "AbsDevicePresenter";
    /**
     * Bundle key under which deviceShareList passes the selected iotIds to the share page.
     */
    public static final String INTENT_SHARE_IOT_ID_LIST = "intent_share_iot_id_list";
    /**
     * May be cleared by detachView or by garbage collection, which is why every view call first
     * checks both the reference and its referent.
     */
    public WeakReference<T> view;
    /**
     * Backing data for the adapter: its indices are the positions passed to updateDeviceItem, and
     * headers count toward those positions. A row whose myRole is "SHARED" belongs to the shared
     * section. A row with an empty myRole belongs to the owned section.
     */
    public List<HomeDeviceSectionData> homeDeviceList = new ArrayList<>();

    /**
     * Paging values for subclasses; no method in this class reads pageNo or pageSize.
     */
    public int pageNo = 1;
    public int pageSize = 20;
    /**
     * Upper bound on how many devices deviceShareList hands to the share page: 20 ids pass, 21 are
     * refused with a tip.
     */
    public int SHARE_DEVICE_MAX_NUM = 20;
    /**
     * Server-side totals for the shared and owned sections. onLoadMore compares them with loaded
     * rows, removeDevice decrements them, and a zero empties that section in removeUpDataHeader.
     */
    public int shareTotleCount = 0;
    public int homeDeviceTotleCount = 0;
    /**
     * Not read anywhere in this class.
     */
    public int loadMoreType = 0;
    /**
     * Current home, set by upDataHomeId and sent with unbind requests and control-group panel
     * options.
     */
    public String homeID;
    /**
     * When set, onLoadMore subtracts one from the list size for each built header so that only
     * device rows are counted.
     */
    public boolean isDevcieHeaderBuild = false;
    public boolean isShareHeaderBuild = false;
    /**
     * onLoadMore skips loading while this is true; this class only reads it, so the subclass's
     * doLoadMore must set and reset it.
     */
    public boolean loadMoreDoing = false;
    /**
     * Set by localDeviceQuery from its type argument: false for types 1 and 3, true otherwise.
     */
    public boolean localControl = false;

    /**
     * Lifecycle hook with no work in this base class.
     */
    @Override
    public void initPresenter() {
    }

    /**
     * Lifecycle hook with no work in this base class.
     */
    @Override
    public void uninitPresenter() {
    }

    /**
     * Replaces any earlier reference, so after this call only the newest view gets callbacks.
     */
    @Override
    public void attachView(T view) {
        this.view = new WeakReference<>(view);
    }

    public AbsDevicePresenter(T view) {
        this.view = new WeakReference<>(view);
    }

    /**
     * Clears the weak reference so later callbacks find no view and skip their UI work; if no view
     * is attached, there is nothing to clear.
     */
    @Override
    public void detachView() {
        if (view == null || view.get() == null) {
            return;
        }
        ILog.d(TAG, "detachView");
        view.clear();
    }

    /**
     * All three conditions must hold: the login flag, an available account service and a live
     * session on it.
     */
    public boolean isLogin() {
        return LoginBusiness.isLogin()
                && OpenAccountSDK.getService(OpenAccountService.class) != null
                && OpenAccountSDK.getService(OpenAccountService.class).getSession() != null;
    }

    /**
     * Empties the list while keeping the same instance, then hands that empty list to the view so
     * it shows its empty state.
     */
    public void showNullView() {
        initOrCleanList();
        if (view != null && view.get() != null) {
            view.get().loadDeviceList(homeDeviceList);
        }
    }

    /**
     * Reconciles each row's status and local-online flag with the locally authorised device list,
     * depending on type. Other types (localControl true) trust local discovery: a row found
     * locally with status 1 becomes status 1 and local online; otherwise a row at status 1 drops
     * to 3. Type 1 keeps the cloud status and only sets the local flag. Type 3 demotes every
     * status 1 row to 3. An empty or null list changes nothing.
     */
    public void localDeviceQuery(List<HomeDeviceSectionData> deviceList, int type, String iotId) {
        if (deviceList != null && deviceList.size() > 0) {
            if (type == 1 || type == 3) {
                localControl = false;
            } else {
                localControl = true;
            }
            DevDTO localDevDto;
            int localStatus;
            List<DevDTO> localAuthedDeviceList = null;
            // The local list arrives as an org.json array and is turned into DevDTO objects by a
            // string round trip through fastjson; if it is null, local lookups below find nothing
            // and localStatus stays 3.
            JSONArray localAuthedDeviceDataList = DeviceManager.getInstance().getLocalAuthedDeviceDataList();
            if (!TextUtils.isEmpty(String.valueOf(localAuthedDeviceDataList)) && localAuthedDeviceDataList != null) {
                localAuthedDeviceList = JSON.parseArray(localAuthedDeviceDataList.toString(), DevDTO.class);
            }

            if (deviceList != null) {
                // Local discovery decides the status here: found locally shows the local state,
                // not found shows offline.
                if (localControl) {// 直连设备,本地有发现的就显示本地 本地没发现的显示 离线状态
                    Iterator<HomeDeviceSectionData> iteratorControl = deviceList.iterator();
                    while (iteratorControl.hasNext()) {
                        SectionEntity sectionEntity = iteratorControl.next();
                        if (sectionEntity.isHeader) {
                            continue;
                        }
                        if (sectionEntity.t != null) {
                            if (sectionEntity.t instanceof DeviceData) {
                                DeviceData deviceData = (DeviceData) sectionEntity.t;
                                // A combo type of 0 is looked up from CombloAndBleQuerUtils by
                                // iotId; a non-zero value is kept, so each row is looked up at
                                // most once per non-zero answer.
                                if (deviceData.getCombleDeviceType() == 0) {
                                    deviceData.setCombleDeviceType(CombloAndBleQuerUtils.getInstance().querDeviceCombloType(deviceData.getIotId()));
                                }
                                // Default used when no local entry matches, so an unmatched row is
                                // handled like a locally offline one.
                                localStatus = 3;
                                if (localAuthedDeviceList != null && localAuthedDeviceList.size() > 0) {
                                    ALog.d(TAG, "localAuthedDeviceList!=null");
                                    for (DevDTO localDev : localAuthedDeviceList) {
                                        if (deviceData != null && localDev != null && !TextUtils.isEmpty(deviceData.getIotId())) {
                                            // Match is by iotId ignoring case, and the first
                                            // matching local entry wins.
                                            if (deviceData.getIotId().equalsIgnoreCase(localDev.iotId)) {
                                                ALog.d(TAG, "本地发现的设备中找到了对应的设备 对齐本地设备状态");
                                                localDevDto = localDev;
                                                localStatus = localDevDto.status;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Example: a row at status 1 whose local entry reports 3, or that
                                // has no local entry, ends at status 3 with localOnline false. A
                                // row already at 3 keeps its status and its earlier local flag.
                                if (localStatus == 1) {
                                    deviceData.setStatus(1);
                                    deviceData.setLocalOnline(true);
                                } else {
                                    if (deviceData.getStatus() == 1) {
                                        deviceData.setStatus(3);
                                        deviceData.setLocalOnline(false);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Type 1: the cloud status stays as it is, and local discovery only sets the
                    // localOnline flag.
                    if (type == 1) {
                        Iterator<HomeDeviceSectionData> iteratorConnectControl = deviceList.iterator();
                        while (iteratorConnectControl.hasNext()) {
                            SectionEntity sectionEntity = iteratorConnectControl.next();
                            if (sectionEntity.isHeader) {
                                continue;
                            }
                            if (sectionEntity.t != null) {
                                if (sectionEntity.t instanceof DeviceData) {
                                    DeviceData deviceData = (DeviceData) sectionEntity.t;
                                    if (deviceData.getStatus() == 3) {
                                        deviceData.setStatus(3);
                                    } else if (deviceData.getStatus() == 1) {
                                        deviceData.setStatus(1);
                                    }
                                    if (deviceData.getCombleDeviceType() == 0) {
                                        deviceData.setCombleDeviceType(CombloAndBleQuerUtils.getInstance().querDeviceCombloType(deviceData.getIotId()));
                                    }
                                    localStatus = 3;
                                    if (localAuthedDeviceList != null && localAuthedDeviceList.size() > 0) {
                                        ALog.d(TAG, "localAuthedDeviceList!=null");
                                        for (DevDTO localDev : localAuthedDeviceList) {
                                            if (deviceData != null && localDev != null && !TextUtils.isEmpty(deviceData.getIotId())) {
                                                if (deviceData.getIotId().equalsIgnoreCase(localDev.iotId)) {
                                                    ALog.d(TAG, "本地发现的设备中找到了对应的设备 对齐本地设备状态");
                                                    localDevDto = localDev;
                                                    localStatus = localDevDto.status;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // A local status of 1 marks the row local-online even when its
                                    // cloud status is 3.
                                    if (localStatus == 1) {
                                        deviceData.setLocalOnline(true);
                                    } else {
                                        // Only rows at cloud status 1 are marked not local-online;
                                        // other unmatched rows keep whatever flag they had.
                                        if (deviceData.getStatus() == 1) {
                                            deviceData.setLocalOnline(false);
                                        }
                                    }
                                    if (deviceData.getStatus() != 1) {
                                        deviceData.isLocalOnline();
                                    }
                                }

                            }
                        }
                    } else if (type == 3) {
                        Iterator<HomeDeviceSectionData> icalIotControl = deviceList.iterator();
                        while (icalIotControl.hasNext()) {
                            SectionEntity sectionEntity = icalIotControl.next();
                            if (sectionEntity.isHeader) {
                                continue;
                            }
                            if (sectionEntity.t != null) {
                                if (sectionEntity.t instanceof DeviceData) {
                                    DeviceData deviceData = (DeviceData) sectionEntity.t;


                                    if (deviceData.getCombleDeviceType() == 0) {
                                        deviceData.setCombleDeviceType(CombloAndBleQuerUtils.getInstance().querDeviceCombloType(deviceData.getIotId()));
                                    }
                                    if (deviceData.getStatus() == 1) {
                                        deviceData.setStatus(3);
                                    } else if (deviceData.getStatus() == 3) {
                                        deviceData.setStatus(3);
                                    }
                                }

                            }
                        }
                    }


                }


            }

        }
    }

    /**
     * Total shared devices as last set by a subclass and decremented by removals.
     */
    @Override
    public int shareTotleCountGet() {
        return shareTotleCount;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect the presenter's
     * data.
     */
    @Override
    public List<HomeDeviceSectionData> deviceListGet() {
        return homeDeviceList;
    }

    /**
     * Clears in place instead of reassigning, so a view already holding this list instance sees
     * the same, now empty, list.
     */
    public void initOrCleanList() {
        if (homeDeviceList == null) {
            homeDeviceList = new ArrayList<>();
        } else {
            if (homeDeviceList.size() > 0) {
                homeDeviceList.clear();
            }
        }
    }

    /**
     * Type 1 removes the shared section; any other value removes the owned section. A null list is
     * created empty, and an empty list is left alone.
     */
    public void initOrCleanList(int type) {
        if (homeDeviceList == null) {
            homeDeviceList = new ArrayList<>();
        } else {
            if (homeDeviceList.size() > 0) {
                if (type == 1) {
                    clearShareDevcie();
                } else {
                    clearOwnedDevcie();
                }
            }
        }
    }

    /**
     * Walks backwards so that removing an entry does not shift the indices still to be visited.
     * Removes the "DEVICE" header and every row whose myRole is empty; rows whose payload is not
     * DeviceData stay.
     */
    private void clearOwnedDevcie() {
        for (int index = homeDeviceList.size() - 1; index >= 0; index--) {
            SectionEntity sectionEntity = homeDeviceList.get(index);
            if (sectionEntity.isHeader) {
                if ("DEVICE".equals(sectionEntity.header)) {
                    homeDeviceList.remove(index);
                }
            } else {
                if (sectionEntity.t instanceof DeviceData) {
                    DeviceData sharedData = (DeviceData) sectionEntity.t;
                    if (TextUtils.isEmpty(sharedData.getMyRole())) {
                        ALog.d(TAG, sectionEntity.toString());
                        homeDeviceList.remove(index);
                    }
                }
            }

        }
    }

    /**
     * Backward walk for the same index reason. Removes the "SHARED" header and every row with
     * myRole "SHARED"; every non-header payload is cast to DeviceData here.
     */
    private void clearShareDevcie() {
        for (int index = homeDeviceList.size() - 1; index >= 0; index--) {
            SectionEntity sectionEntity = homeDeviceList.get(index);
            if (sectionEntity.isHeader) {
                if ("SHARED".equals(sectionEntity.header)) {
                    homeDeviceList.remove(index);
                }
            } else {
                if ("SHARED".equals(((DeviceData) sectionEntity.t).getMyRole())) {
                    homeDeviceList.remove(index);
                }
            }

        }
    }


    /**
     *
     * 更新分享 拥有 title 数量
     *
     *
     * */
    private void removeUpDataHeader() {
        // Empty sections are removed before the counts are refreshed, so the positions sent to
        // updateDeviceItem refer to the list after removal. Example: shareTotleCount 0 and
        // homeDeviceTotleCount 4 remove the shared header and rows, then set the "DEVICE" header
        // count to 4 and notify its position.
        if (shareTotleCount == 0) {
            initOrCleanList(1);
        }
        if (homeDeviceTotleCount == 0) {
            initOrCleanList(2);
        }
        // When both totals are zero, both sections were cleared above and no header is left to
        // update.
        if (shareTotleCount + homeDeviceTotleCount != 0) {
            if (homeDeviceTotleCount > 0) {
                upDataDeviceHeader();
            }
            if (shareTotleCount > 0) {
                upDataShareHeader();
            }
        }
    }

    /**
     * Updates only the first "DEVICE" header found and tells the view its position so that the
     * count is redrawn.
     */
    private void upDataDeviceHeader() {
        if (homeDeviceList != null && homeDeviceList.size() > 0) {
            for (int i = 0; i < homeDeviceList.size(); i++) {
                if (homeDeviceList.get(i).isHeader) {
                    if ("DEVICE".equals(homeDeviceList.get(i).header)) {
                        homeDeviceList.get(i).setDeviceCnt(homeDeviceTotleCount);
                        if (view != null && view.get() != null) {
                            view.get().updateDeviceItem(i);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same as upDataDeviceHeader, but for the first "SHARED" header and shareTotleCount.
     */
    private void upDataShareHeader() {
        if (homeDeviceList != null && homeDeviceList.size() > 0) {
            for (int i = 0; i < homeDeviceList.size(); i++) {
                if (homeDeviceList.get(i).isHeader) {
                    if ("SHARED".equals(homeDeviceList.get(i).header)) {
                        homeDeviceList.get(i).setDeviceCnt(shareTotleCount);
                        if (view != null && view.get() != null) {
                            view.get().updateDeviceItem(i);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Requests another page only when fewer rows are loaded than the two server totals. Example:
     * 22 entries with both headers built gives 20 rows; totals of 15 and 10 make 25, so doLoadMore
     * runs. With totals of 12 and 8 it does not.
     */
    @Override
    public void onLoadMore() {
        if (homeDeviceList != null && !loadMoreDoing) {
            int localCount = homeDeviceList.size();
            if (isDevcieHeaderBuild) {
                localCount--;
                ALog.d(TAG, "isDevcieHeaderBuild=ture count-1");
            }
            if (isShareHeaderBuild) {
                localCount--;
                ALog.d(TAG, "isShareHeaderBuild=ture count-1");
            }
            if (localCount < (shareTotleCount + homeDeviceTotleCount)) {
                doLoadMore();
            }
        }
    }

    /**
     * Updates the local row's nickname only; the temporary DeviceData exists to carry the iotId
     * that upDataDeviceNickName matches on.
     */
    @Override
    public void boneUpdataDeviceName(String iotId, String productname) {
        DeviceData deviceData = new DeviceData();
        deviceData.setIotId(iotId);
        upDataDeviceNickName(deviceData, productname);
    }

    /**
     * Checks the network first and toasts if it is down. On server success it updates the row,
     * then DeviceDataCenter, then tells the view; on failure it shows the server's message. If the
     * module is missing, nothing happens and the view is not told.
     */
    @Override
    public void deviceRename(DeviceData deviceData, String newName) {
        if (!NetworkUtils.isNetworkConnected()) {
            if (view != null && view.get() != null) {
                view.get().showToast(AApplication.getInstance().getResources().getString(R.string.component_network_exception));
            }
            return;
        }
        IUserDeviceModule moduleDevice = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
        if (moduleDevice != null) {
            moduleDevice.deviceRename(deviceData.getIotId()
                    , newName, new ApiCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            upDataDeviceNickName(deviceData, newName);
                            DeviceDataCenter.getDeviceDataCenter().upDataDeviceName(deviceData.getIotId(), newName);
                            if (view != null && view.get() != null) {
                                view.get().renameSuccess();
                            }
                        }

                        @Override
                        public void onFail(int code, String error) {
                            if (view != null && view.get() != null) {
                                view.get().showToast(error);
                            }
                        }
                    });
        }
    }

    /**
     * Collects the iotIds in list order and opens the share page with them, unless there are more
     * than SHARE_DEVICE_MAX_NUM, which shows a formatted tip containing the count instead. An
     * empty selection still opens the page with an empty list.
     */
    @Override
    public void deviceShareList(List<DeviceData> shareDeviceList) {
        ArrayList<String> shareIotIdList = new ArrayList<>();
        for (int index = 0; index < shareDeviceList.size(); index++) {
            String iotId = shareDeviceList.get(index).getIotId();
            shareIotIdList.add(iotId);
        }
        if (shareIotIdList.size() > SHARE_DEVICE_MAX_NUM) {
            if (view != null && view.get() != null) {
                String tipBefore = AApplication.getInstance().getString(R.string.device_share_max_tip);
                String tip = String.format(tipBefore, shareIotIdList.size());
                view.get().showToast(tip);
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(INTENT_SHARE_IOT_ID_LIST, shareIotIdList);
        if (view != null && view.get() != null) {
            view.get().openPlugin("/page/share/adduser", bundle);
        }
    }

    /**
     * Fetches and appends the next page; called by onLoadMore only when loaded rows are fewer than
     * the totals.
     */
    public abstract void doLoadMore();


    /**
     * Turning on writes value 1 to the device's switch property.
     */
    @Override
    public void turnOnDevice(final TurnOnDeviceRequest turnOnDeviceRequest, int position) {
        controlDeviceSwtich(turnOnDeviceRequest, 1, position);
    }


    /**
     * Turning off writes value 0 through the same path as turnOnDevice.
     */
    @Override
    public void turnOffDevice(TurnOffDeviceRequest turnOnDeviceRequest, int position) {
        controlDeviceSwtich(turnOnDeviceRequest, 0, position);
    }

    /**
     * Finds the row by iotId, picks the first property whose identifier SwitchManager recognises,
     * and writes newValue to it through the device's PanelDevice. A reply with code 200 updates
     * DeviceDataCenter; any other outcome shows a retry toast on the UI thread. This method does
     * not change the list row or notify the view.
     */
    public void controlDeviceSwtich(final IotIdPresenterRequest turnDeviceRequest, final int newValue, final int position) {
        BaseDeviceModel baseDeviceModel = getHomeDevice(turnDeviceRequest.iotId);
        if (baseDeviceModel != null && baseDeviceModel.getPropertyList() != null && baseDeviceModel.getPropertyList().size() != 0) {
            // Records whether any switch property was found, only to log when none was.
            boolean flag = false;
            for (final BaseDevicePropertyModel propertyModel : baseDeviceModel.getPropertyList()) {
                if (propertyModel != null) {
                    if (SwitchManager.hasSwitch(propertyModel.getIdentifier())) {
                        flag = true;
                        Map<Object, Object> properties = new HashMap<>();
                        properties.put(propertyModel.getIdentifier(), newValue);

                        Map<String, Object> jsonMap = new HashMap<>();
                        jsonMap.put("iotId", turnDeviceRequest.iotId);
                        jsonMap.put("items", properties);
                        // Example payload for iotId "a1" and identifier "p":
                        // {"iotId":"a1","items":{"p":1}}.
                        final String jsonParams = JSON.toJSONString(jsonMap);
                        final PanelDevice panelDevice = DeviceDataCenter.getDeviceDataCenter().getPanelDeviceForIotID(turnDeviceRequest.iotId);
                        // Without a PanelDevice the call stops silently, with only a log line and
                        // no toast.
                        if (panelDevice == null) {
                            ALog.d(TAG, "Device center panelDevice null");
                            return;
                        }
                        // Init is started with an empty callback and is not waited for;
                        // setProperties below is issued straight after it.
                        if (!panelDevice.isInit()) {
                            panelDevice.init(null, new IPanelCallback() {
                                @Override
                                public void onComplete(boolean success, Object data) {

                                }
                            });
                        }
                        ALog.d(TAG, "do device swtich iotid->" + turnDeviceRequest.iotId + " newValue->" + newValue);
                        DevicePropertiesUtils.setProperties(panelDevice, jsonParams, new IPanelCallback() {
                            @Override
                            public void onComplete(boolean success, Object data) {
                                ALog.d(TAG, "swtichi is->" + success + " data:" + GsonUtils.toJson(data) + " newValue:" + newValue);
                                if (success) {
                                    // 开关控制成功
                                    PresenterResponse response = null;
                                    try {
                                        if (data != null) {
                                            // Parses the reply into the request's own response
                                            // class. A parse error is logged and leaves response
                                            // null, which is then handled like a failure.
                                            response = JSON.parseObject(data.toString(), turnDeviceRequest.responseClass);
                                        }
                                    } catch (Exception e) {
                                        ALog.e(TAG, "turnOffDevice setProperties onComplete e:" + e.toString());
                                    }

                                    // Only code 200 counts as success; a missing or different code
                                    // shows the same retry toast as a transport failure.
                                    if (response != null && response.code == 200) {
                                        DeviceDataCenter.getDeviceDataCenter().upDataDeviceProperty(turnDeviceRequest.iotId, propertyModel.getIdentifier(), newValue);
                                    } else {
                                        ThreadTools.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (view != null && view.get() != null) {
                                                    view.get().showToast(AApplication.getInstance()
                                                            .getString(R.string.component_network_error_retry));
                                                }
                                            }
                                        });
                                    }

                                } else {
                                    ThreadTools.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (view != null && view.get() != null) {
                                                view.get().showToast(AApplication.getInstance()
                                                        .getString(R.string.component_network_error_retry));
                                            }
                                        }
                                    });
                                }
                            }
                        }, null);
                        // Stops after the first switch property, so a device with several
                        // recognised switches only has the first one set.
                        break;
                    }
                }
            }
            // No switch property was found; the user gets no feedback, only a log line.
            if (!flag) {
                ALog.d(TAG, "开启失败");
            }

        } else {
            // The row is missing or has no properties; only a log line is written.
            ALog.d(TAG, "开启失败");
        }
    }

    /**
     * Sends the new order to the server and ignores the result; homeDeviceList itself is not
     * reordered here.
     */
    @Override
    public void homeDevcieReorder(String homeId, String iotIds, int positions) {
        IHomeModule moduleHome = ModuleManager.getInstance().getModule(IHomeModule.class);
        if (moduleHome != null) {
            moduleHome.sortHomeDeviceReorder(homeId, iotIds, positions, new ApiCallback() {
                @Override
                public void onSuccess(Object o) {

                }

                @Override
                public void onFail(int code, String message) {

                }
            });
        }
    }

    /**
     * Same fire-and-forget reorder, for the shared device list.
     */
    @Override
    public void userShareDevcieReorder(final String iotIds, final int positions) {
        IUserDeviceModule moduleDevice = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
        if (moduleDevice != null) {
            moduleDevice.shareDeviceReorder(iotIds, positions, new ApiCallback() {
                @Override
                public void onSuccess(Object o) {

                }

                @Override
                public void onFail(int code, String message) {

                }
            });
        }
    }

    /**
     * Finds the row with a matching iotId (ignoring case) and copies the local-online flag only if
     * it differs, then redraws that position. The index counts headers as well, so it equals the
     * adapter position: with a header at 0, the third device is at index 3.
     */
    @Override
    public void updateDeviceLocalStatus(DeviceData deviceData) {
        Iterator<HomeDeviceSectionData> iterator = homeDeviceList.iterator();
        int index = 0;
        boolean needUpData = false;
        while (iterator.hasNext()) {
            SectionEntity sectionEntity = iterator.next();
            if (!sectionEntity.isHeader) {
                if (sectionEntity.t != null && sectionEntity.t instanceof DeviceData) {
                    DeviceData homeDeviceData = (DeviceData) sectionEntity.t;
                    if (!TextUtils.isEmpty(homeDeviceData.getIotId()) && (homeDeviceData.getIotId().equalsIgnoreCase(deviceData.getIotId()))) {
                        if (homeDeviceData.isLocalOnline() != deviceData.isLocalOnline()) {
                            homeDeviceData.setLocalOnline(deviceData.isLocalOnline());
                            needUpData = true;
                            break;
                        }
                    }
                }
            }
            // Incremented only after a non-matching entry, because the break skips it; the index
            // therefore stays on the matched entry.
            index++;
        }
        if (!needUpData) {
            return;
        }
        final int viewPosition = index;
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null && view.get() != null) {
                    view.get().updateDeviceItem(viewPosition);
                }
            }
        });
    }

    /**
     * Sets a new status on the matching row (iotId compared ignoring case) and redraws it only if
     * the status changed. For any status other than 1, the local-online flag is set from whether
     * DeviceManager holds basic data for the combined productKey and deviceName.
     */
    @Override
    public void updateDeviceStatus(String iotId, int newStatus) {
        Iterator<HomeDeviceSectionData> iterator = homeDeviceList.iterator();
        int index = 0;
        boolean needUpData = false;
        while (iterator.hasNext()) {
            SectionEntity sectionEntity = iterator.next();
            if (!sectionEntity.isHeader) {
                if (sectionEntity.t != null && sectionEntity.t instanceof DeviceData) {
                    DeviceData homeDeviceData = (DeviceData) sectionEntity.t;
                    if (!TextUtils.isEmpty(homeDeviceData.getIotId()) && (homeDeviceData.getIotId().equalsIgnoreCase(iotId))) {
                        if (homeDeviceData.getStatus() != newStatus) {
                            if (newStatus != 1) {
                                if (DeviceManager.getInstance().getDeviceBasicData(TextHelper.combineStr(homeDeviceData.getProductKey(), homeDeviceData.getDeviceName())) != null) {
                                    ALog.d(TAG, "iotid->" + homeDeviceData.getIotId() + " local onlie");
                                    homeDeviceData.setLocalOnline(true);
                                } else {
                                    ALog.d(TAG, "iotid->" + homeDeviceData.getIotId() + " local offonlie");
                                    homeDeviceData.setLocalOnline(false);
                                }
                            }
                            homeDeviceData.setStatus(newStatus);
                            needUpData = true;
                        }
                        // Stops at the first iotId match, whether or not it changed, so a
                        // duplicate row further down is never visited.
                        break;
                    }
                }
            }
            index++;
        }
        if (!needUpData) {
            return;
        }
        final int viewPosition = index;
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null && view.get() != null) {
                    view.get().updateDeviceItem(viewPosition);
                }
            }
        });
    }

    /**
     * Always replaces the matching row's property list and redraws it, without comparing the old
     * and new values.
     */
    @Override
    public void updateDeviceSwitchValue(String iotId, List<BaseDevicePropertyModel> propertyModelList) {
        Iterator<HomeDeviceSectionData> iterator = homeDeviceList.iterator();
        int index = 0;
        boolean needUpData = false;
        while (iterator.hasNext()) {
            SectionEntity sectionEntity = iterator.next();
            if (!sectionEntity.isHeader && sectionEntity != null) {
                if (sectionEntity.t != null && sectionEntity.t instanceof DeviceData) {
                    DeviceData homeDeviceData = (DeviceData) sectionEntity.t;
                    if (!TextUtils.isEmpty(homeDeviceData.getIotId()) && (homeDeviceData.getIotId().equalsIgnoreCase(iotId))) {
                        homeDeviceData.setPropertyList(propertyModelList);
                        needUpData = true;
                        break;
                    }
                }
            }
            index++;
        }
        if (!needUpData) {
            return;
        }
        final int viewPosition = index;
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null && view.get() != null) {
                    ILog.d(TAG, "updateDeviceSwitchValue viewPosition=" + viewPosition);
                    view.get().updateDeviceItem(viewPosition);
                }
            }
        });
    }


    /**
     * Requests one shortcut per device; a null or empty list does nothing.
     */
    @Override
    public void createTabl(List<DeviceData> deviceDataList) {
        if (deviceDataList != null && deviceDataList.size() > 0) {
            for (DeviceData deviceData : deviceDataList) {
                createTablImp(deviceData);
            }
        }
    }

    /**
     * Refuses devices that already have a desktop shortcut. Otherwise it loads the product image
     * as a square bitmap sized to the app icon's width. When the load succeeds, it hands the view
     * a shortcut labelled with the nickname, falling back to the product name. A failed load
     * produces no message.
     */
    private void createTablImp(final DeviceData deviceData) {
        if (BoneShortcutHelper.getInstance().exists(AApplication.getInstance(), deviceData.getIotId())) {
            if (view != null && view.get() != null) {
                view.get().showToast(AApplication.getInstance().getString(R.string.device_added_desktop_not_again));
            }
            return;
        }
        int maxIconSize = AApplication.getInstance().getApplicationInfo().loadIcon(AApplication.getInstance().getPackageManager())
                .getIntrinsicWidth();

        RequestBuilder<Bitmap> bitmapRequest = Glide.with(AApplication.getInstance()).asBitmap();

        bitmapRequest.load(deviceData.getProductImage());
        bitmapRequest.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException loadError, Object o, Target<Bitmap> imageTarget, boolean b) {
                // Returning false leaves failure handling to Glide's default path.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object o, Target<Bitmap> imageTarget, DataSource dataSource2, boolean b) {
                try {
                    String label = deviceData.getProductName();
                    if (!TextUtils.isEmpty(deviceData.getNickName())) {
                        label = deviceData.getNickName();
                    }
                    if (view != null && view.get() != null) {
                        view.get().showShortcutDialog(deviceData.getProductKey(), BoneShortcut.newBuilder(deviceData.getIotId())
                                .setIcon(resource) // 传入自定义Icon对象
                                .setLable(label) // 传入自定义的文字
                                .build());
                    }
                    ALog.d(TAG, "create tab over");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets Glide still deliver the bitmap to its target; the shortcut
                // dialog has already been triggered above.
                return false;
            }
        });
        // The returned future is not kept; the result only arrives through the listener above.
        bitmapRequest.submit(maxIconSize, maxIconSize);
    }

    /**
     * Asks the control group for its local state and reads data.groupLocalStatus. A value of 1
     * shows a some-offline toast and still opens the panel; 2 shows the group-offline toast only;
     * any other value opens the panel. Empty data also opens it, while data without a "data"
     * object does nothing.
     */
    private void deviceControlGroupLocalState(final DeviceControlGroupData controlGroupData) {
        new PanelGroup(controlGroupData.getElementId()).getLocalState(new IPanelCallback() {
            @Override
            public void onComplete(boolean success, Object data) {
                if (data != null && !TextUtils.isEmpty(data.toString())) {
                    JSONObject result = JSON.parseObject(data.toString());
                    if (result.getJSONObject("data") != null) {
                        int groupLocalStatus = result.getJSONObject("data").getInteger("groupLocalStatus");
                        ALog.d(TAG, "groupLocalStatus=" + groupLocalStatus);
                        if (groupLocalStatus == 1) {
                            // 部分设备离线 提示后仍打开控制组面板
                            ThreadTools.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (view != null && view.get() != null) {
                                        view.get().showToast(AApplication.getInstance()
                                                .getString(R.string.control_group_status_some_offline));
                                        openControlGruopPanel(controlGroupData);
                                    }
                                }
                            });
                        } else if (groupLocalStatus == 2) {
                            ThreadTools.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (view != null && view.get() != null) {
                                        view.get().showToast(AApplication.getInstance()
                                                .getString(R.string.device_group_offline_tip));
                                    }
                                }
                            });
                        } else {
                            ThreadTools.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (view != null && view.get() != null) {
                                        openControlGruopPanel(controlGroupData);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    ALog.d(TAG, "data->null");
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null && view.get() != null) {
                                openControlGruopPanel(controlGroupData);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the group through its master device's panel route, passing the group id and the
     * current homeID so that the panel can address the whole group.
     */
    private void openControlGruopPanel(DeviceControlGroupData controlGroupData) {
        Bundle options = new Bundle();
        options.putString("iotId", controlGroupData.getMasterDeviceIotId());
        options.putString("controlGroupId", controlGroupData.getElementId());
        options.putString("homeId", homeID);
        String host = "link://router/" + controlGroupData.getProductKey();
        preStartDevicePanel(host, options, controlGroupData.getMasterDeviceIotId());
    }

    /**
     * Unbinds each selected device with its own request, after checking the network once. Owned
     * devices with net type "NET_ZIGBEE" or "NET_OTHER" are unbound as sub-devices by productKey
     * and deviceName; all others by iotId. Each success removes that row and calls
     * delDeviceSuccess, so a batch triggers it once per device.
     */
    @Override
    public void delDeviceList(List<DeviceData> deviceList) {
        boolean needErrorToast = false;
        // Only a single-device delete shows server failures; a batch stays silent on failed items.
        if (deviceList != null && deviceList.size() == 1) {
            needErrorToast = true;
            //如果是单个选择 需要提示删除信息
        }
        if (!NetworkUtils.isNetworkConnected()) {
            if (view != null && view.get() != null) {
                view.get().showToast(AApplication.getInstance().getResources().getString(R.string.component_network_exception));
            }
            return;
        }
        for (int i = 0; i < deviceList.size(); i++) {
            final DeviceData deviceData = deviceList.get(i);
            if (!"SHARED".equals(deviceData.getMyRole())
                    && ("NET_ZIGBEE".equalsIgnoreCase(deviceData.getNetType()) || "NET_OTHER".equalsIgnoreCase(deviceData.getNetType()))) {
                // 删除拥有的zigbee等子设备 解除绑定
                ILog.d(TAG, "SubDeviceUnBindRequest");
                IHomeModule moduleHome = ModuleManager.getInstance().getModule(IHomeModule.class);
                if (moduleHome != null) {
                    // Copied into a final local so the anonymous callback can read it.
                    final boolean finalNeedErrorToast = needErrorToast;
                    moduleHome.unBindSubDevice(homeID, deviceData.getProductKey(), deviceData.getDeviceName(), new ApiCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            removeDevice(deviceData);
                            if (view != null && view.get() != null) {
                                view.get().delDeviceSuccess();
                            }
                        }

                        @Override
                        public void onFail(int code, String message) {
                            if (view != null && view.get() != null && finalNeedErrorToast) {
                                view.get().showToast(message);
                            }
                        }
                    });
                }
            } else {
                ILog.d(TAG, "UnbindDeviceRequest");
                IHomeModule moduleHome = ModuleManager.getInstance().getModule(IHomeModule.class);
                if (moduleHome != null) {
                    final boolean finalNeedErrorToast1 = needErrorToast;
                    moduleHome.unBindDevice(deviceData.getIotId(), homeID,
                            new ApiCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    removeDevice(deviceData);
                                    if (view != null && view.get() != null) {
                                        view.get().delDeviceSuccess();
                                    }
                                }

                                @Override
                                public void onFail(int code, String message) {
                                    if (view != null && view.get() != null && finalNeedErrorToast1) {
                                        view.get().showToast(message);
                                    }
                                }
                            });
                }

            }

        }

    }

    /**
     * Queries every sub-device of the gateway and appends them to the caller's list, then hands
     * that same list to the view. An empty reply returns the list unchanged, and a failure calls
     * getSubDeviceListFail. The pagenNo and pageSize values are not sent.
     */
    @Override
    public void getSubDeviceList(DeviceData boneDeviceData, final int pagenNo, final int pageSize, final List<DeviceData> boneDeviveDataList) {
        if (!NetworkUtils.isNetworkConnected()) {
            if (view != null && view.get() != null) {
                view.get().showToast(AApplication.getInstance().getResources().getString(R.string.component_network_exception));
            }
            return;

        }
        IUserDeviceModule moduleDevice = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
        if (moduleDevice != null) {
            moduleDevice.subDeviceListQueryAll(boneDeviceData.getIotId(), new ApiCallback<SubDeviceListQueryResponse>() {
                @Override
                public void onSuccess(SubDeviceListQueryResponse subDeviceListQueryResponse) {
                    if (subDeviceListQueryResponse == null || subDeviceListQueryResponse.getList() == null
                            || subDeviceListQueryResponse.getList().size() <= 0) {
                        ALog.d(TAG, "获取网关子设备接口请求成功 但是读取的网关设备为空");
                        if (view != null && view.get() != null) {
                            view.get().getSubDeviceListSuccess(boneDeviveDataList);
                        }

                    } else {
                        for (SubDeviceModel subDeviceModel : subDeviceListQueryResponse.getList()) {
                            reAssembleSubDeviceBean(boneDeviveDataList, subDeviceModel);
                        }
                        if (view != null && view.get() != null) {
                            view.get().getSubDeviceListSuccess(boneDeviveDataList);
                        }
                    }

                }

                @Override
                public void onFail(int code, String message) {
                    ALog.e(TAG, "获取网关子设备接口请求失败", message);
                    if (view != null && view.get() != null) {
                        view.get().getSubDeviceListFail();
                    }

                }
            });

        }
    }

    /**
     * Copies only the non-null fields from the sub-device model; status is always copied. Appends
     * one new DeviceData per model.
     */
    private void reAssembleSubDeviceBean(List<DeviceData> boneDeviveDataList, SubDeviceModel subDeviceModel) {
        DeviceData boneDevice = new DeviceData();
        if (subDeviceModel.getIotId() != null) {
            boneDevice.setIotId(subDeviceModel.getIotId());
        }
        if (subDeviceModel.getProductKey() != null) {
            boneDevice.setProductKey(subDeviceModel.getProductKey());
        }
        if (subDeviceModel.getDeviceName() != null) {
            boneDevice.setDeviceName(subDeviceModel.getDeviceName());
        }
        if (subDeviceModel.getNickName() != null) {
            boneDevice.setNickName(subDeviceModel.getNickName());
        }
        if (subDeviceModel.getImage() != null) {
            boneDevice.setProductImage(subDeviceModel.getImage());
        }
        boneDevice.setStatus(subDeviceModel.getStatus());
        boneDeviveDataList.add(boneDevice);
    }


    /**
     * Removes the row with this exact iotId, searching from the end; the first match found from
     * the end is the only one removed. It decrements the total for that row's section and deletes
     * the device shadow, whose result is only logged. It then removes the device from
     * DeviceDataCenter and the subclass cache before dropping the row. Headers are refreshed
     * afterwards even if nothing matched.
     */
    @Override
    public void removeDevice(DeviceData devcieData) {
        String iotId = devcieData.getIotId();
        ALog.d(TAG, "removeDevice Id:" + iotId);
        if (TextUtils.isEmpty(iotId)) {
            ALog.e(TAG, "removeDevice iotId empty");
            return;
        }
        int index = homeDeviceList.size() - 1;
        while (index >= 0) {
            SectionEntity sectionEntity = homeDeviceList.get(index);
            if (sectionEntity.isHeader) {
                index--;
                continue;
            }
            if (sectionEntity.t instanceof DeviceData) {
                DeviceData baseDeviceModel = (DeviceData) sectionEntity.t;

                if (baseDeviceModel != null && !baseDeviceModel.getIotId().isEmpty() && baseDeviceModel.getIotId().equals(iotId)) {

                    // The row's role decides which total to decrement; example: removing the last
                    // shared device takes shareTotleCount from 1 to 0, and removeUpDataHeader then
                    // clears the shared section.
                    if ("SHARED".equals(baseDeviceModel.getMyRole())) {
                        shareTotleCount--;
                        ALog.d(TAG, "shareTotleCount=" + shareTotleCount);
                    } else {
                        homeDeviceTotleCount--;
                        ALog.d(TAG, "homeDeviceTotleCount=" + homeDeviceTotleCount);
                    }


                    DeviceShadowMgr.getInstance().deleteDeviceShadow(baseDeviceModel.getIotId(), new IProcessListener() {
                        @Override
                        public void onSuccess(Object o) {
                            ALog.d(TAG, "del Shadow success");
                        }

                        @Override
                        public void onFail(ErrorInfo errorInfo) {
                            ALog.d(TAG, "del Shadow fail");
                        }
                    });
                    DeviceDataCenter.getDeviceDataCenter().removeDevice(baseDeviceModel.getIotId());
                    // The subclass hook receives the caller's object, not the list row that was
                    // matched.
                    delUpdateCatch(devcieData);

                    homeDeviceList.remove(index);
                    break;
                }
            }

            index--;
        }
        removeUpDataHeader();
    }

    /**
     * Lets a subclass drop the device from its own cache; it is called after DeviceDataCenter
     * removal and before the row leaves homeDeviceList.
     */
    public abstract void delUpdateCatch(DeviceData devcieData);


    /**
     * 批量移除设备
     *
     * @param devcieDataList
     *
     */
    @Override
    public void removeDevice(List<DeviceData> devcieDataList) {
        if (devcieDataList == null) {
            return;
        }
        for (DeviceData itemDevice : devcieDataList) {
            String iotId = itemDevice.getIotId();
            ALog.d(TAG, "removeDevice Id:" + iotId);
            if (TextUtils.isEmpty(iotId)) {
                ALog.e(TAG, "removeDevice iotId empty");
                return;
            }
            int index = homeDeviceList.size() - 1;
            while (index >= 0) {
                SectionEntity sectionEntity = homeDeviceList.get(index);
                if (sectionEntity.isHeader) {
                    index--;
                    continue;
                }
                if (sectionEntity.t instanceof DeviceData) {
                    DeviceData baseDeviceModel = (DeviceData) sectionEntity.t;

                    if (baseDeviceModel != null && !baseDeviceModel.getIotId().isEmpty() && baseDeviceModel.getIotId().equals(iotId)) {

                        if ("SHARED".equals(baseDeviceModel.getMyRole())) {
                            shareTotleCount--;
                            ALog.d(TAG, "shareTotleCount=" + shareTotleCount);
                        } else {
                            homeDeviceTotleCount--;
                            ALog.d(TAG, "homeDeviceTotleCount=" + homeDeviceTotleCount);
                        }


                        DeviceShadowMgr.getInstance().deleteDeviceShadow(baseDeviceModel.getIotId(), new IProcessListener() {
                            @Override
                            public void onSuccess(Object o) {
                                ALog.d(TAG, "del Shadow success");
                            }

                            @Override
                            public void onFail(ErrorInfo errorInfo) {
                                ALog.d(TAG, "del Shadow fail");
                            }
                        });
                        DeviceDataCenter.getDeviceDataCenter().removeDevice(baseDeviceModel.getIotId());
                        delUpdateCatch(itemDevice);

                        homeDeviceList.remove(index);
                        break;
                    }
                }

                index--;
            }
            removeUpDataHeader();
        }
    }


    /**
     * Exact, case-sensitive iotId match, unlike the status updaters, which ignore case. Returns
     * the first match, or null when there is none.
     */
    @Override
    public DeviceData getHomeDevice(String iotId) {
        for (HomeDeviceSectionData sectionEntity : homeDeviceList) {
            if (sectionEntity.isHeader) {
                continue;
            }
            DeviceData baseDeviceModel = sectionEntity.t;
            if (baseDeviceModel != null && !baseDeviceModel.getIotId().isEmpty() && baseDeviceModel.getIotId().equals(iotId)) {
                return baseDeviceModel;
            }

        }
        return null;
    }

    /**
     * An empty or null list clears all of DeviceDataCenter. Otherwise every DeviceData row is
     * added with the flag true; devices missing from this list are not removed.
     */
    public void addDeviceCenter(List<HomeDeviceSectionData> devcieList) {
        if (devcieList == null || devcieList.size() == 0) {
            ALog.d(TAG, "home not device clear");
            DeviceDataCenter.getDeviceDataCenter().clearAllDevice();
            return;
        }
        for (HomeDeviceSectionData sectionDevice : devcieList) {
            if (sectionDevice == null) {
                continue;
            }
            if (!sectionDevice.isHeader) {
                if (sectionDevice.t instanceof DeviceData) {
                    DeviceData deviceData = sectionDevice.t;
                    DeviceDataCenter.getDeviceDataCenter().addDevice(deviceData, true);
                }
            }
        }
    }

    @Override
    public void startDevicePanel(final DeviceData deviceData) {
        ALog.d(TAG, "startDevicePanel iotId:" + deviceData.getIotId());
        FloatWindowHelper.getInstance(AApplication.getInstance()).start();
        // Breeze is enabled off the main thread, and the panel is opened only after that call
        // returns.
        if ("NET_BT".equalsIgnoreCase(deviceData.getNetType())) {
            ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    BreezeUtil.enable();
                    ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            ALog.d(TAG, "breeze device start enter details page, iotId: " + deviceData.getIotId() + "    pk: " + deviceData.getProductKey());
                            Bundle options = new Bundle();
                            options.putString("iotId", deviceData.getIotId());
                            String host = "link://router/" + deviceData.getProductKey();
                            preStartDevicePanel(host, options, deviceData.getIotId());
                        }
                    });
                }
            });
        } else {
            if (TextUtils.isEmpty(deviceData.getPanelPageRouterUrl())) {
                ALog.d(TAG, "device start enter details page, iotId: " + deviceData.getIotId() + "    pk: " + deviceData.getProductKey());
                Bundle options = new Bundle();
                options.putString("iotId", deviceData.getIotId());
                String host = "link://router/" + deviceData.getProductKey();
                preStartDevicePanel(host, options, deviceData.getIotId());
            } else {
                ALog.e(TAG, "deviceData.getPageRouterUrl():" + deviceData.getPanelPageRouterUrl() + "      " + JSON.toJSONString(deviceData));
                Intent linkVisual = new Intent("com.aliyun.iot.ilop.ipc.action.navigation",
                        Uri.parse("https://com.aliyun.iot.ilop/" + deviceData.getPanelPageRouterUrl().toLowerCase()));
                linkVisual.putExtra("iotId", deviceData.getIotId());
                // The title falls back to the product name when no nickname is set.
                if (TextUtils.isEmpty(deviceData.getNickName())) {
                    linkVisual.putExtra("iotTitle", deviceData.getProductName());
                } else {
                    linkVisual.putExtra("iotTitle", deviceData.getNickName());
                }
                linkVisual.putExtra("productKey", deviceData.getProductKey());
                // If no activity can handle the intent, nothing is opened and no message is shown;
                // this route also skips preStartDevicePanel.
                if (!AApplication.getInstance().getPackageManager().queryIntentActivities(linkVisual, 0).isEmpty()) {
                    if (view != null && view.get() != null) {
                        view.get().gotoActivity(linkVisual);
                    }
                }
            }
        }
    }

    /**
     * Starts a shadow refresh for all update types except Wi-Fi status, opens the panel at once
     * without waiting for it, then on a pool thread makes sure the PanelDevice is initialised and
     * caches its properties. Both async results are only logged.
     */
    private void preStartDevicePanel(final String localHost, final Bundle options, String iotId) {
        UpdateParam updateParam = new UpdateParam();
        updateParam.updateType = TmpEnum.DeviceShadowUpdateType.UPDATE_OPTION_ALL_TYPE_EXCEPT_WIFISTATUS;
        DeviceShadowMgr.getInstance().refreshDeviceShadow(iotId, updateParam, new IProcessListener() {
            @Override
            public void onSuccess(Object o) {
                ALog.d(TAG, "DeviceShadowMgr.getInstance().refreshDeviceShadow Object: " + GsonUtils.toJson(o));
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                ALog.d(TAG, "DeviceShadowMgr.getInstance().refreshDeviceShadow ErrorInfo: " + GsonUtils.toJson(errorInfo));
            }
        });
        if (view != null && view.get() != null) {
            ALog.d("BoneKit", "click device、url = " + localHost + " 、 options = "
                    + options.toString());

            view.get().openDevicePanel(iotId, localHost, options);
        }

        ThreadPool.DefaultThreadPool.getInstance().submit(new

                                                                  Runnable() {
                                                                      @Override
                                                                      public void run() {
                                                                          ALog.d(TAG, "getPanelDevice iotId:" + iotId);
                                                                          final PanelDevice fPd = DeviceDataCenter.getDeviceDataCenter().getPanelDeviceForIotID(iotId);
                                                                          if (fPd == null) {
                                                                              ALog.d(TAG, "pre start panel Device Center null");
                                                                              return;
                                                                          }
                                                                          // An initialised device caches its properties
                                                                          // directly; otherwise init runs first and caching
                                                                          // starts in its callback, whatever init reported.
                                                                          if (fPd.isInit()) {
                                                                              // 缓存设备属性
                                                                              fPd.cacheProperties(new IPanelCallback() {
                                                                                  @Override
                                                                                  public void onComplete(boolean b, Object o) {
                                                                                      if (o != null) {
                                                                                          ALog.d(TAG, "--耗时操作检查--boolean：" + b + "--对象--" + JSON.toJSONString(o));
                                                                                      }
                                                                                  }
                                                                              }, null);
                                                                          } else {
                                                                              // 初始化设备
                                                                              fPd.init(AApplication.getInstance().getApplicationContext(), new IPanelCallback() {
                                                                                  @Override
                                                                                  public void onComplete(boolean isSuc, Object o) {
                                                                                      // 缓存设备属性
                                                                                      fPd.cacheProperties(new IPanelCallback() {
                                                                                          @Override
                                                                                          public void onComplete(boolean b, Object o) {
                                                                                              if (o != null) {
                                                                                                  ALog.d(TAG, "--耗时操作检查--boolean：" + b + "--对象--" + JSON.toJSONString(o));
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
     * Stores the home used by unbind requests and control-group panels.
     */
    @Override
    public void upDataHomeId(String homeId) {
        homeID = homeId;
        ALog.d(TAG, "upDataHomeId:" + homeId);
    }

    @Override
    public String userSelectHomeIdGet() {
        return homeID;
    }

    /**
     * Sets the nickname on the first row whose iotId matches exactly and stops there. The view is
     * not notified, so a redraw is left to the caller.
     */
    public void upDataDeviceNickName(DeviceData deviceData, String nickName) {
        Iterator<HomeDeviceSectionData> iterator = homeDeviceList.iterator();
        while (iterator.hasNext()) {
            SectionEntity sectionEntity = iterator.next();
            if (sectionEntity.isHeader) {
                continue;
            }
            if (sectionEntity.t != null) {
                if (sectionEntity.t instanceof DeviceData) {
                    DeviceData homeDeviceData = (DeviceData) sectionEntity.t;
                    if (homeDeviceData != null && !TextUtils.isEmpty(homeDeviceData.getIotId()) &&
                            (homeDeviceData.getIotId().equals(deviceData.getIotId()))) {
                        homeDeviceData.setNickName(nickName);
                        break;
                    }
                }

            }
        }
    }
}
