/*
 * Presenter for a room's device grid. It fetches the home details and the room's devices page by
 * page into deviceList, and hands that same list object to the view. Switch taps write a property
 * through a PanelDevice, and DeviceDataCenter's live updates find a device by iotId and refresh
 * its one row. roomDeviceListQuery must run before loadMoreRoomDeviceList, because it stores the
 * homeId and roomId that every page request uses.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room.detail;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.bean.request.IotIdPresenterRequest;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOffDeviceRequest;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOnDeviceRequest;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.home.model.HomeManagerModel;
import com.aliyun.iot.ilop.page.device.room.model.RoomManagerModel;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;
import com.aliyun.iot.modules.api.room.response.RoomDeviceListResponse;
import com.aliyun.iot.utils.DevicePropertiesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiCallback;

/**
 * The room detail page's presenter: the room's devices page by page (20 a page), their switches,
 * and the live changes DeviceDataCenter reports.
 */
public class RoomDetailPresenter implements RoomDetailContract.Presenter<RoomDetailContract.View> {
    public static final String TAG = "RoomDetailPresenter";
    public static final int PAGE_SIZE = 20;

    /**
     * Weak, so a callback that arrives late does not keep a finished page alive; every use goes
     * through view(), which can return null.
     */
    public WeakReference<RoomDetailContract.View> view;
    /**
     * The view receives this exact list, so the changes made here become visible when
     * updateDeviceItem redraws a row.
     */
    public List<DeviceData> deviceList = new ArrayList<>();
    public HomeData homeData;
    public String homeId;
    public String roomId;
    /**
     * The last page that loaded successfully; it only advances in onSuccess.
     */
    public int pageNo = 1;
    /**
     * The total from the latest page response; it is 0 when the response was null.
     */
    public long total;

    @Override
    public void initPresenter() {
    }

    @Override
    public void uninitPresenter() {
    }

    @Override
    public void attachView(RoomDetailContract.View view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        if (view != null) {
            // Clearing the reference makes every later callback see a null view and skip its UI
            // work.
            view.clear();
        }
    }

    private RoomDetailContract.View view() {
        return view == null ? null : view.get();
    }

    @Override
    public HomeData homeDataGet() {
        return homeData;
    }

    @Override
    public void roomDeviceListQuery(String homeId, String roomId) {
        this.homeId = homeId;
        this.roomId = roomId;
        // The home-detail request runs alongside the first page request; homeData stays null (or
        // keeps its old value) until it returns, and a failure is only logged.
        HomeManagerModel.getInstance().getHomeDetailInfo(homeId, new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    homeData = JSON.parseObject(o.toString(), HomeData.class);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ALog.d(TAG, "home detail failed " + code + " " + msg);
            }
        });
        queryPage(1);
    }

    @Override
    public void loadMoreRoomDeviceList() {
        // Because pageNo changes only on success, a failed load-more asks for the same page again
        // next time.
        queryPage(pageNo + 1);
    }

    private void queryPage(final int page) {
        RoomManagerModel.getInstance().getRoomDeviceListInfo(homeId, roomId, page, PAGE_SIZE, new ApiCallback<RoomDeviceListResponse>() {
            @Override
            public void onSuccess(RoomDeviceListResponse response) {
                // A null response or null items give an empty page; items are converted to
                // DeviceData by a JSON round trip.
                List<DeviceData> devices = response == null || response.getItems() == null ? new ArrayList<DeviceData>()
                        : JSON.parseArray(JSON.toJSONString(response.getItems()), DeviceData.class);
                pageNo = page;
                total = response == null ? 0 : response.getTotal();
                // Page 1 is a refresh and replaces the list; later pages are appended.
                if (page == 1) {
                    deviceList.clear();
                }
                deviceList.addAll(devices);
                // DeviceDataCenter gets a copy of the whole list, so its later changes to that
                // list do not alter deviceList.
                DeviceDataCenter.getDeviceDataCenter().addDeviceList(new ArrayList<>(deviceList), true, roomId);
                RoomDetailContract.View v = view();
                // The data is kept even when the view is gone; only the UI calls are skipped.
                if (v == null) {
                    return;
                }
                v.hideLoading();
                v.loadRoomDeviceList(deviceList);
                v.updataHeaderView(total);
                // With total 45 and 20 per page: after page 1 there are 20 loaded and more remain,
                // after page 2 there are 40, and after page 3 there are 45, so loadMoreEnd is
                // called. An empty page also stops paging even if fewer than total have loaded.
                if (deviceList.size() < total && !devices.isEmpty()) {
                    v.openLoadMore();
                } else if (page == 1) {
                    v.closeLoadMore();
                } else {
                    v.loadMoreEnd();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                RoomDetailContract.View v = view();
                if (v != null) {
                    v.hideLoading();
                    // A failed first page shows the error view; a failed later page keeps the
                    // loaded rows, shows the message and ends load-more.
                    if (page == 1) {
                        v.showErrorView();
                    } else {
                        v.showToast(msg);
                        v.loadMoreEnd();
                    }
                }
            }
        });
    }

    @Override
    public void turnOnDevice(DeviceData data, TurnOnDeviceRequest request, int position) {
        // 1 turns the device on and 0 turns it off; the request supplies only the iotId.
        switchDevice(data, request, 1, position);
    }

    @Override
    public void turnOffDevice(DeviceData data, TurnOffDeviceRequest request, int position) {
        switchDevice(data, request, 0, position);
    }

    /**
     * Sets the device's first switch property to newValue ({"iotId", "items":{identifier:value}});
     * on success the row shows the new value.
     */
    private void switchDevice(final DeviceData data, IotIdPresenterRequest request, final int newValue, final int position) {
        // A device with no property list is left untouched and nothing is sent.
        if (data.getPropertyList() == null) {
            return;
        }
        // Only the first property whose identifier SwitchManager recognises is written; the return
        // after it prevents a second write.
        for (final BaseDevicePropertyModel property : data.getPropertyList()) {
            if (property == null || !SwitchManager.hasSwitch(property.getIdentifier())) {
                continue;
            }
            Map<Object, Object> items = new HashMap<>();
            items.put(property.getIdentifier(), newValue);
            Map<String, Object> params = new HashMap<>();
            params.put("iotId", request.iotId);
            params.put("items", items);
            // A PanelDevice already cached by DeviceDataCenter is reused; otherwise a new one is
            // built from the iotId.
            PanelDevice panelDevice = DeviceDataCenter.getDeviceDataCenter().getPanelDeviceForIotID(request.iotId);
            if (panelDevice == null) {
                panelDevice = new PanelDevice(request.iotId);
            }
            DevicePropertiesUtils.setProperties(panelDevice, JSON.toJSONString(params), new IPanelCallback() {
                @Override
                public void onComplete(final boolean success, Object o) {
                    // The callback's thread is not fixed, so the data change and the redraw are
                    // posted to the UI thread.
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RoomDetailContract.View v = view();
                            if (success) {
                                // The local value changes only after the device accepts it, and
                                // the row redrawn is the caller's position, not one looked up by
                                // iotId.
                                property.setValue(String.valueOf(newValue));
                                if (v != null) {
                                    v.updateDeviceItem(position);
                                }
                            } else if (v != null) {
                                v.showToast(AApplication.getInstance().getString(R.string.component_network_error_retry));
                            }
                        }
                    });
                }
            }, null);
            return;
        }
    }

    private int indexOf(String iotId) {
        for (int i = 0; i < deviceList.size(); i++) {
            // An empty or null iotId never matches; the method returns -1 when the device is not
            // in this room's list.
            if (!TextUtils.isEmpty(iotId) && iotId.equals(deviceList.get(i).getIotId())) {
                return i;
            }
        }
        return -1;
    }

    private void showChange(int idx) {
        RoomDetailContract.View v = view();
        if (idx >= 0 && v != null) {
            v.updateDeviceItem(idx);
        }
    }

    @Override
    public void updateDeviceStatus(String iotId, int status) {
        int idx = indexOf(iotId);
        // The status is written and redrawn only when it actually changes.
        if (idx >= 0 && deviceList.get(idx).getStatus() != status) {
            deviceList.get(idx).setStatus(status);
            showChange(idx);
        }
    }

    @Override
    public void updateDeviceSwitchValue(String iotId, List<BaseDevicePropertyModel> propertyList) {
        int idx = indexOf(iotId);
        if (idx >= 0) {
            // The whole property list is replaced, not merged.
            deviceList.get(idx).setPropertyList(propertyList);
            showChange(idx);
        }
    }

    @Override
    public void upDataDevice(DeviceData deviceData) {
        int idx = indexOf(deviceData.getIotId());
        if (idx >= 0) {
            deviceList.get(idx).upData(deviceData);
            showChange(idx);
        }
    }

    @Override
    public void updataDeviceCombleType(String iotId, int combleType) {
        int idx = indexOf(iotId);
        if (idx >= 0) {
            deviceList.get(idx).setCombleDeviceType(combleType);
            showChange(idx);
        }
    }

    @Override
    public void updataDeviceBleScan(String iotId, boolean bleScan) {
        int idx = indexOf(iotId);
        if (idx >= 0) {
            deviceList.get(idx).setBleScan(bleScan);
            showChange(idx);
        }
    }

    @Override
    public void upDataRoomName(String roomName) {
        // Only DeviceDataCenter is told; the presenter keeps no room name of its own.
        DeviceDataCenter.getDeviceDataCenter().upDataRoomName(roomId, roomName);
    }

    /** Opens the device's panel route link://router/<productKey> with its iotId. */
    @Override
    public void startDevicePanel(DeviceData deviceData) {
        RoomDetailContract.View v = view();
        if (v != null) {
            Bundle options = new Bundle();
            options.putString("iotId", deviceData.getIotId());
            v.openDevicePanel(deviceData.getIotId(), "link://router/" + deviceData.getProductKey(), options);
        }
    }
}
