/*
 * Shows every device of the selected home in one tab and keeps that list current by reacting to
 * bus events. initEventBus subscribes methods by name. Binding, list-update and room events
 * re-query the whole home through the presenter, while device-center and status messages patch
 * single devices in place. loadDeviceList records a one-time page-load timing and, like onResume,
 * starts the data center's Bluetooth online loop, which onPause stops. The presenter may not exist
 * yet, so most handlers check it before use.
 */
package com.aliyun.iot.ilop.page.device.home.alltab;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ut.AUserTrack;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.event.DeviceStatusMessage;
import com.aliyun.iot.event.RefreshMyDeviceEvent;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.home.data.HomeDeviceSectionData;
import com.aliyun.iot.ilop.page.device.home.device.AbsDeviceFragment;
import com.aliyun.iot.ilop.page.device.home.device.UpDataDeviceListMessage;
import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;
import com.aliyun.iot.ilop.page.device.room.data.RoomUpdateMessage;

import java.util.List;

import de.greenrobot.event.EventBus;

public class AllDevcieTabFragment extends AbsDeviceFragment<AllDevcieTabContract.Presenter> implements AllDevcieTabContract.View {

    public final static String TAG = "AllDevcieTabFragment";

    /**
     * True until the first device list arrives. loadDeviceList clears it so the page-load timing
     * is recorded at most once per fragment instance.
     */
    public boolean isFrist = true;

    /**
     * Handles unbind notices. When the list is not in edit mode and bindType is "Unbind", the
     * device is removed by iotId and the deletion success hook runs. Other bindType values, a
     * missing presenter or a missing iotId are ignored.
     */
    public void deviceStatusRefresh(DeviceStatusMessage deviceCenterMessage) {
        if (deviceCenterMessage == null)
            return;

        if (adapter == null || adapter.isEditor()) //编辑状态下不做删除
            return;

        String status = deviceCenterMessage.bindType;
        if ("Unbind".equals(status)) {//设备删除
            //删除列表中的设备
            if (null == presenter) return;
            if (null == deviceCenterMessage.iotId) return;
            // Only iotId is set on this object, so the presenter must match the device to remove
            // by that id alone.
            DeviceData deviceData = new DeviceData();
            deviceData.setIotId(deviceCenterMessage.iotId);
            presenter.removeDevice(deviceData);
            delDeviceSuccess();
        }
    }

    @Override
    public void initData() {
        refreshData();
    }

    @Override
    public void initEventBus() {
        // The base registrations come first. The two sticky subscriptions also receive the latest
        // event of their type posted before this fragment registered, which is why their handlers
        // remove the sticky event after use.
        super.initEventBus();
        //按方法名注册事件订阅
        EventBus.getDefault().registerSticky(this, "onRefreshMyDeviceEvent", RefreshMyDeviceEvent.class);
        EventBus.getDefault().registerSticky(this, "upDataDeviceListMessageEvent", UpDataDeviceListMessage.class);
        EventBus.getDefault().register(this, "onDeviceCenterMessageEvent", DeviceCenterMessage.class, new Class[0]);
        EventBus.getDefault().register(this, "onRoomUpDataEvent", RoomUpdateMessage.class, new Class[0]);
        EventBus.getDefault().register(this, "deviceStatusRefresh", DeviceStatusMessage.class, new Class[0]);
    }

    //设备绑定完成
    public void onRefreshMyDeviceEvent(RefreshMyDeviceEvent event) {
        // Skips the reload when no home is selected. Removing the sticky event stops it from being
        // delivered again on a later registration, and then the selected home's full device list
        // is fetched.
        if (null == presenter) return;
        if (TextUtils.isEmpty(presenter.userSelectHomeIdGet()))
            return;

        ALog.d("EventMessage", "Device binding completed-all devices received notification of an updated list");
        EventBus.getDefault().removeStickyEvent(event);
        presenter.homeAllDeviceQuery(presenter.userSelectHomeIdGet());
    }

    @Override
    public void initView() {
        super.initView();

        // The first three buttons each report a different Wi-Fi setup state (not set, setting,
        // set) for the same fixed device identifier through the device-find UI helper.
        rootView.findViewById(R.id.testBtn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceFindUISDKHelper.getInstance().notifyWiFiStatus("Vsj1Q0UjVzuyKBkgIlj4000100", TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet);
            }
        });

        rootView.findViewById(R.id.testBtn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceFindUISDKHelper.getInstance().notifyWiFiStatus("Vsj1Q0UjVzuyKBkgIlj4000100", TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Setting);
            }
        });

        rootView.findViewById(R.id.testBtn3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceFindUISDKHelper.getInstance().notifyWiFiStatus("Vsj1Q0UjVzuyKBkgIlj4000100", TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set);
            }
        });

        rootView.findViewById(R.id.testBtn4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public AllDevcieTabContract.Presenter buildPresenter() {
        return new AllDevcieTabPresenter(this);
    }

    @Override
    public void refreshData() {
        // Pushes the fragment's homeID into the presenter first, then requests that home's full
        // device list. Nothing happens before the presenter is built.
        if (presenter != null) {
            presenter.upDataHomeId(homeID);
            presenter.homeAllDeviceQuery(homeID);
        }
    }

    public void onRoomUpDataEvent(RoomUpdateMessage message) {
        // Only DEVICE_UPDATE room messages cause a reload, using the fragment's homeID. Other room
        // update types are ignored.
        if (message.getType() == RoomUpdateMessage.TYPE.DEVICE_UPDATE) {
            if (null != presenter)
                presenter.homeAllDeviceQuery(homeID);
        }
    }

    /**
     * Dispatches on the numeric message type. Type 1 updates online status, 2 updates property
     * values, 3 replaces the whole device, 5 updates local connection status, 7 updates the
     * combined device type and 6 updates the Bluetooth scan flag. Any other type, 4 included, is
     * ignored.
     */
    public void onDeviceCenterMessageEvent(DeviceCenterMessage deviceCenterMessage) {
        if (deviceCenterMessage.type == 1) {
            ALog.d(TAG, "get TYPE_STATUS_CHENGE");
            if (null == presenter) return;
            presenter.updateDeviceStatus(deviceCenterMessage.deviceData.getIotId(), deviceCenterMessage.deviceData.getStatus());
        } else if (deviceCenterMessage.type == 2) {
            ALog.d(TAG, "get TYPE_PROPERTY_CHENGE");
            if (null == presenter) return;
            presenter.updateDeviceSwitchValue(deviceCenterMessage.deviceData.getIotId(), deviceCenterMessage.deviceData.getPropertyList());
        } else if (deviceCenterMessage.type == 3) {
            ALog.d(TAG, "get TYPE_ALL_DATA_CHENGE");
            if (null == presenter) return;
            presenter.upDataDevice(deviceCenterMessage.deviceData);
        } else if (deviceCenterMessage.type == 5) {//本地连接状态刷新
            ALog.d(TAG, "get TYPE_LOCAL_STATUS_CHENGE");
            if (null == presenter) return;
            presenter.updateDeviceLocalStatus(deviceCenterMessage.deviceData);
        } else if (deviceCenterMessage.type == 7) {//合并设备类型
            ALog.d(TAG, "get TYPE_COMBLE_TYPE_CHENGE");
            if (null == presenter) return;
            if (deviceCenterMessage.deviceData == null) return;
            presenter.updataDeviceCombleType(deviceCenterMessage.deviceData.getIotId(), deviceCenterMessage.deviceData.getCombleDeviceType());
        } else if (deviceCenterMessage.type == 6) {//蓝牙扫描到设备状态
            ALog.d(TAG, "get TYPE_ISBLESCAN_CHENGE");
            if (null == presenter) return;
            if (deviceCenterMessage.deviceData == null) return;
            presenter.updataDeviceBleScan(deviceCenterMessage.deviceData.getIotId(), deviceCenterMessage.deviceData.isBleScan());
        }
    }

    @Override
    public void loadDeviceList(List<HomeDeviceSectionData> devListGroupData) {
        super.loadDeviceList(devListGroupData);
        // Example: with isFrist true and userHomeLoadCount 0, the first call sets childPageEndTime
        // to now and records pageLoad from userHomeStartTime to that time. Every later call skips
        // this block but still restarts the Bluetooth check below.
        if (isFrist) {
            isFrist = false;
            childPageEndTime = System.currentTimeMillis();
            if (userHomeLoadCount == 0) { //成功加载一次数据算一次用户行为统计
                AUserTrack.record("pageLoad", "pageHomeDevice", userHomeStartTime, childPageEndTime);
            }
        }

        //蓝牙设备扫描
        DeviceDataCenter.getDeviceDataCenter().startLoopCheckBleOnlie();
    }

    public void upDataDeviceListMessageEvent(UpDataDeviceListMessage message) {
        // Reacts only when type equals "updataAllTabDevice". The sticky copy is removed and the
        // selected home's list is reloaded.
        if (message.type.equals("updataAllTabDevice")) {
            ALog.d("EventMessage", "All devices received notification of an updated list");
            EventBus.getDefault().removeStickyEvent(message);
            presenter.homeAllDeviceQuery(presenter.userSelectHomeIdGet());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Bluetooth online polling runs only while the fragment is resumed: onPause stops it and
        // onResume starts it again.
        DeviceDataCenter.getDeviceDataCenter().stopLoopCheck();
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceDataCenter.getDeviceDataCenter().startLoopCheckBleOnlie();
    }

    @Override
    public void onClickFinish() {
        super.onClickFinish();
        // isNeedUpData comes from the base class. When editing finishes, it triggers one room
        // device list update and is reset, so a repeated finish does not refresh again.
        if (isNeedUpData) {
            isNeedUpData = false;
            presenter.updataRoomDeviceList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
