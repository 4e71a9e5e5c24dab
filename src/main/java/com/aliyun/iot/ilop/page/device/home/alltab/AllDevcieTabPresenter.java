/*
 * Builds one sectioned list, homeDeviceList: a "SHARED" header at index 0 followed by the shared
 * devices, then a "DEVICE" header followed by the home's own devices. A full query chains
 * queryShared, its callback, queryHome and its callback, and ends in loadMoreDone, which publishes
 * the list. A load-more fetches the next page of the shared section until it is complete, and only
 * then pages of the home section. shareLoaded and homeLoaded count the rows each section holds
 * against the server totals.
 */
package com.aliyun.iot.ilop.page.device.home.alltab;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.callBack.CommonDeviceDataCallBack;
import com.aliyun.iot.ilop.page.device.home.callBack.CommonHomeDeviceCallBack;
import com.aliyun.iot.ilop.page.device.home.data.HomeDeviceSectionData;
import com.aliyun.iot.ilop.page.device.home.device.AbsDevicePresenter;
import com.aliyun.iot.ilop.page.device.home.device.HomeDeviceContract;
import com.aliyun.iot.ilop.page.device.room.data.RoomUpdateMessage;
import com.aliyun.iot.modules.api.IHomeModule;
import com.aliyun.iot.modules.api.IUserDeviceModule;
import com.aliyun.iot.modules.api.device.response.ShareDeviceQueryResponse;
import com.aliyun.iot.modules.api.home.response.HomeDeviceListResponse;
import com.aliyun.iot.modules.base.ModuleManager;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Loads the all-devices tab: first the devices shared with me (section "SHARED"), then the home's
 * own devices (section "DEVICE"), a page of each at a time; more pages come with onLoadMore.
 */
public class AllDevcieTabPresenter extends AbsDevicePresenter<HomeDeviceContract.View> implements AllDevcieTabContract.Presenter,
        CommonHomeDeviceCallBack.CallBack, CommonDeviceDataCallBack.CallBack {
    public static final String TAG = "AllDevcieTabPresenter";
    /**
     * The switch properties asked for with each device, for the cards' on/off button.
     */
    public static final String SWITCH_PROPERTIES = "[\"allPowerstate\",\"powerstate\",\"PowerSwitch\",\"LightSwitch\",\"WorkSwitch\",\"powerstate1\",\"powerstate2\",\"powerstate3\"]";
    /**
     * Remote first, the cache when the cloud can't be reached.
     */
    public static final int STRATEGY = 0;

    public CommonHomeDeviceCallBack homeDeviceCallBack = new CommonHomeDeviceCallBack();
    public CommonDeviceDataCallBack shareDeviceCallBack = new CommonDeviceDataCallBack();
    /**
     * Page numbers start at 1 and are reset to 1 by a full query; a shared page 1 arriving is what
     * clears the old list.
     */
    public int sharePageNo = 1;
    public int homePageNo = 1;
    /**
     * shareLoaded is also the insert offset for the next shared page and decides whether a
     * load-more asks for shared devices.
     */
    public int shareLoaded = 0;
    public int homeLoaded = 0;
    /**
     * A query runs at a time: one asked for meanwhile runs (once) when the running one is done, so two answers
     * never fill the list together.
     */
    public boolean querying = false;
    /**
     * Set when a query is asked for while one runs; homeID is already updated, so the rerun uses
     * the latest home.
     */
    public boolean queryAgain = false;

    public AllDevcieTabPresenter(AllDevcieTabContract.View view) {
        super(view);
        // This presenter receives both the shared and the home results.
        homeDeviceCallBack.setCallback(this);
        shareDeviceCallBack.setCallback(this);
    }

    @Override
    public void homeAllDeviceQuery(String homeId) {
        // Stored before the busy check, so a deferred query still targets this home.
        homeID = homeId;
        if (querying) {
            queryAgain = true;
            return;
        }
        querying = true;
        sharePageNo = 1;
        homePageNo = 1;
        // loadMoreType 0 means a full query, 1 a shared load-more, 2 a home load-more; the
        // callbacks branch on it.
        loadMoreType = 0;
        loadMoreDoing = true;
        queryShared();
    }

    private void queryShared() {
        IUserDeviceModule deviceModule = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
        if (deviceModule == null) {
            return;
        }
        shareDeviceCallBack.strategyType = STRATEGY;
        deviceModule.queryShareDeviceList(sharePageNo, pageSize, SWITCH_PROPERTIES, STRATEGY, shareDeviceCallBack);
    }

    private void queryHome() {
        IHomeModule homeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
        if (homeModule == null) {
            return;
        }
        homeDeviceCallBack.strategyType = STRATEGY;
        homeModule.getHomeDeviceList(STRATEGY, homeID, SWITCH_PROPERTIES, homePageNo, pageSize, homeDeviceCallBack);
    }

    @Override
    public void queryShareDeviceListQuerySuccess(ShareDeviceQueryResponse response, List<DeviceData> list, int totalNumber, int strategy) {
        // Shared page 1 starts a full query: the old rows, both headers and both counters are
        // dropped before anything is added.
        if (sharePageNo == 1) {
            initOrCleanList();
            isShareHeaderBuild = false;
            isDevcieHeaderBuild = false;
            shareLoaded = 0;
            homeLoaded = 0;
        }
        shareTotleCount = totalNumber;
        if (list != null && !list.isEmpty()) {
            if (!isShareHeaderBuild) {
                HomeDeviceSectionData header = new HomeDeviceSectionData(true, "SHARED");
                homeDeviceList.add(0, header);
                isShareHeaderBuild = true;
            }
            // Shared devices go after the ones already loaded, before the own section.
            int at = 1 + shareLoaded;
            for (DeviceData deviceData : list) {
                deviceData.setMyRole("SHARED");
                // With 10 shared rows loaded, the next page goes to indexes 11, 12 and so on,
                // ahead of the "DEVICE" header.
                homeDeviceList.add(at++, new HomeDeviceSectionData(deviceData));
            }
            shareLoaded += list.size();
            // The header shows the server's total, not the number of rows loaded.
            homeDeviceList.get(0).setDeviceCnt(shareTotleCount);
        }
        // A shared load-more ends here; a full query goes on to the home's devices.
        if (loadMoreType == 1) {
            loadMoreDone();
        } else {
            queryHome();
        }
    }

    @Override
    public void queryShareDeviceListQueryFail(int errCode, String errMessage, boolean isShowErrorNotice, int strategy) {
        ALog.d(TAG, "shared devices fail " + errCode + " " + errMessage);
        // A failed first page still clears the list, so devices of the previous home don't remain;
        // the total reset sends later load-mores to the home section.
        if (sharePageNo == 1) {
            initOrCleanList();
            isShareHeaderBuild = false;
            isDevcieHeaderBuild = false;
            shareLoaded = 0;
            homeLoaded = 0;
            shareTotleCount = 0;
        }
        if (loadMoreType == 1) {
            // The page number is rolled back so the next load-more asks for the same page again.
            sharePageNo--;
            loadMoreDone();
        } else {
            queryHome();
        }
    }

    @Override
    public void onHomeDeviceGetSuccess(HomeDeviceListResponse response, List<DeviceData> list, int totalNumber, int strategy) {
        // Home rows are always appended at the end, after the whole shared section.
        homeDeviceTotleCount = totalNumber;
        if (list != null && !list.isEmpty()) {
            if (!isDevcieHeaderBuild) {
                homeDeviceList.add(new HomeDeviceSectionData(true, "DEVICE"));
                isDevcieHeaderBuild = true;
            }
            for (DeviceData deviceData : list) {
                homeDeviceList.add(new HomeDeviceSectionData(deviceData));
            }
            homeLoaded += list.size();
            // The "DEVICE" header's index depends on how many shared rows come before it, so it is
            // found by scanning.
            for (HomeDeviceSectionData row : homeDeviceList) {
                if (row.isHeader && "DEVICE".equals(row.header)) {
                    row.setDeviceCnt(homeDeviceTotleCount);
                }
            }
        }
        // Both a full query and a home load-more end here.
        loadMoreDone();
    }

    @Override
    public void onHomeDeviceGetFail(int errCode, String errMessage, boolean isShowErrorNotice, int strategy) {
        if (isShowErrorNotice && view != null && view.get() != null) {
            view.get().showToast(errMessage);
        }
        // Only a home load-more rolls back; in a full query homePageNo stays 1.
        if (loadMoreType == 2) {
            homePageNo--;
        }
        loadMoreDone();
    }

    /**
     * Hands the rows to the view and to DeviceDataCenter (which listens to the devices).
     */
    private void loadMoreDone() {
        // Flags are cleared before the rerun check so homeAllDeviceQuery is not deferred again.
        loadMoreDoing = false;
        loadMoreType = 0;
        querying = false;
        if (queryAgain) {
            queryAgain = false;
            homeAllDeviceQuery(homeID);
            // A pending rerun replaces the result, so the outdated list is not shown.
            return;
        }
        addDeviceCenter(homeDeviceList);
        localDeviceQuery(homeDeviceList, 1, null);
        if (view != null && view.get() != null) {
            view.get().loadDeviceList(homeDeviceList);
        }
    }

    @Override
    public void doLoadMore() {
        loadMoreDoing = true;
        querying = true;
        // For example, with 25 shared devices in total and 20 loaded, the next page is shared;
        // once all 25 are in, pages of the home's devices follow.
        if (shareLoaded < shareTotleCount) {
            loadMoreType = 1;
            sharePageNo++;
            queryShared();
        } else {
            loadMoreType = 2;
            homePageNo++;
            queryHome();
        }
    }

    @Override
    public void delUpdateCatch(DeviceData devcieData) {
        // Uses the role set when the row was added; only the loaded counts drop here, not the
        // totals.
        if ("SHARED".equals(devcieData.getMyRole())) {
            shareLoaded--;
        } else {
            homeLoaded--;
        }
        // With a section total of zero the header flag is cleared, so the next load builds the
        // header again.
        if (isShareHeaderBuild && shareTotleCount == 0) {
            isShareHeaderBuild = false;
        }
        if (isDevcieHeaderBuild && homeDeviceTotleCount == 0) {
            isDevcieHeaderBuild = false;
        }
    }

    @Override
    public void upDataDevice(DeviceData deviceData) {
        int i = rowOf(deviceData.getIotId());
        if (i >= 0) {
            HomeDeviceSectionData row = homeDeviceList.get(i);
            // The role is saved and restored around upData so the row keeps the "SHARED" marker
            // that delUpdateCatch relies on.
            String role = row.t.getMyRole();
            row.t.upData(deviceData);
            row.t.setMyRole(role);
            updateDeviceItem(i);
        }
    }

    @Override
    public void updataDeviceCombleType(String iotId, int combleType) {
        int i = rowOf(iotId);
        if (i >= 0) {
            homeDeviceList.get(i).t.setCombleDeviceType(combleType);
            updateDeviceItem(i);
        }
    }

    @Override
    public void updataDeviceBleScan(String iotId, boolean isBleScan) {
        int i = rowOf(iotId);
        if (i >= 0) {
            homeDeviceList.get(i).t.setBleScan(isBleScan);
            updateDeviceItem(i);
        }
    }

    /** The list row of the device with this iotId, -1 when it has none. */
    private int rowOf(String iotId) {
        for (int i = 0; i < homeDeviceList.size(); i++) {
            HomeDeviceSectionData row = homeDeviceList.get(i);
            // Headers are skipped and iotIds compare case-insensitively; the first match wins.
            if (!row.isHeader && row.t != null && row.t.getIotId() != null && row.t.getIotId().equalsIgnoreCase(iotId)) {
                return i;
            }
        }
        return -1;
    }

    private void updateDeviceItem(int i) {
        if (view != null && view.get() != null) {
            view.get().updateDeviceItem(i);
        }
    }

    @Override
    public void updataRoomDeviceList() {
        // Posted on the default bus with the tab's current home id, for the room pages to reload
        // their device lists.
        RoomUpdateMessage message = new RoomUpdateMessage();
        message.setType(RoomUpdateMessage.TYPE.DEVICE_UPDATE);
        message.setHomeId(homeID);
        EventBus.getDefault().post(message);
    }
}
