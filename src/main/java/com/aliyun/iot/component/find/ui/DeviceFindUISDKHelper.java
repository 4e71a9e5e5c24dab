/*
 * Offers the user newly scanned Bluetooth devices in an add-device dialog, binds the chosen
 * device, and then sends Wi-Fi credentials to combo devices. showFindDeviceView groups the tapped
 * device with up to fifteen others of the same product key, pauses the thing-model schedule and
 * wires the dialog buttons. One selected device goes through bindDevice, whose success path either
 * reports the Wi-Fi status or calls wifiConnect; more than one opens the batch provisioning page.
 * wifiConnect drives AddDeviceBiz provisioning under a 60-second toggle timer and reports Setting,
 * Set or NotSet through notifyWiFiStatus. The singleton's isViewOpen, isBinding and showCachMacs
 * fields decide whether a new dialog may appear and whether bind callbacks still update the UI.
 */
package com.aliyun.iot.component.find.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceListener;
import com.aliyun.alink.business.devicecenter.api.add.LinkType;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.api.add.RegionInfo;
import com.aliyun.alink.business.devicecenter.api.config.ProvisionConfigCenter;
import com.aliyun.alink.business.devicecenter.api.config.ProvisionConfigParams;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.linksdk.tmp.api.DeviceManager;
import com.aliyun.alink.linksdk.tmp.data.deviceshadow.UpdateParam;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.request.GateWayResponse;
import com.aliyun.alink.linksdk.tmp.device.request.other.GetDeviceNetTypesSupportedRequest;
import com.aliyun.alink.linksdk.tmp.listener.IProcessListener;
import com.aliyun.alink.linksdk.tmp.service.DevService;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.region.RegionManager;
import com.aliyun.iot.aep.sdk.init.ThingModuleSDKDelegate;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.component.bind.BindDeviceBusines;
import com.aliyun.iot.component.bind.BindDeviceCallBack;
import com.aliyun.iot.component.bind.BindErrorCode;
import com.aliyun.iot.component.bind.BindResult;
import com.aliyun.iot.component.find.service.ILopScanEventMessage;
import com.aliyun.iot.component.find.service.ILopScanHelper;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.data.find.DistributionData;
import com.aliyun.iot.deviceadd.data.DeviceAddInfo;
import com.aliyun.iot.deviceadd.listener.OnClickConnectWIFIListener;
import com.aliyun.iot.deviceadd.manager.DeviceAddManager;
import com.aliyun.iot.event.RefreshMyDeviceEvent;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.push.utils.SystemPropertiesUtils;
import com.aliyun.iot.utils.PWDHelper;
import com.aliyun.iot.utils.PluginUnitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import de.greenrobot.event.EventBus;

/**
 * Reached through getInstance; its public flags are changed from inside the dialog click listeners
 * and bind callbacks set up below.
 */
public class DeviceFindUISDKHelper {
    public static final String TAG = "DeviceFindUISDKHelper";
    public static final String MINE_URL_FEEDBACK = "link://router/feedback?#/fill";
    public static final String BEATCH_COMBO_BIND_KEY = "BEATCH_COMBO_BIND_KEY";
    public static final String BEATCH_COMBO_BIND_DATA_KEY = "BEATCH_COMBO_BIND__DATA_KEY";
    public static final String PATH_PROVISION = "page/provision";
    /**
     * Armed by startToogleTimer to fire 60 seconds after toggleProvision; null whenever no toggle
     * is pending, because stopToogleTimer cancels it and clears the reference.
     */
    public Timer toggTimer;
    /**
     * Created on first getInstance call and reused afterwards.
     */
    public static DeviceFindUISDKHelper helper;
    /**
     * Set true when bindDevice starts and cleared in both bind outcomes; while true,
     * showFindDeviceView returns without opening a dialog.
     */
    public boolean isBinding = false;
    /**
     * True from the moment showFindDeviceView opens the dialog until back, batch, search-more,
     * success-button or feedback clears it; bind callbacks only touch the dialog while it is true.
     */
    public boolean isViewOpen = false;
    //咨询产品信息
    public DistributionData mProductInfo;
    //展示的mac地址，避免重复弹窗
    public List<String> showCachMacs = new ArrayList<>();

    /**
     * Lazily builds the instance on the first call; later calls return the same object and its
     * accumulated state.
     */
    public static DeviceFindUISDKHelper getInstance() {
        if (helper == null) {
            helper = new DeviceFindUISDKHelper();
        }
        return helper;
    }

    /**
     *添加到展示列表中
     * @param mac
     */
    public void addBachMac(String mac) {
        if (!macIsShow(mac)) {
            ALog.d(TAG, "addBachMac mac->" + mac);
            showCachMacs.add(mac);
        }
    }

    /**
     * 清除展示列表
     */
    public void cleanShowCachMacs() {
        if (showCachMacs != null && showCachMacs.size() > 0) {
            showCachMacs.clear();
        }
    }

    /**
     * Uses List.contains, so matching is by String.equals against every stored MAC.
     */
    public boolean macIsShow(String mac) {
        return showCachMacs.contains(mac);
    }

    /**
     * Gating runs in a fixed order: an already shown MAC, an unfinished bind, or an open dialog
     * each make this return with only a log line; otherwise the tapped device and its same-product
     * peers are recorded as shown and the dialog is started.
     */
    public void showFindDeviceView(final DeviceFindData deviceFindData, List<DeviceFindData> dataList, final Context context) {
        // This check comes first, so a device seen earlier is ignored even when no dialog is open.
        if (macIsShow(deviceFindData.getMac())) {
            ALog.d(TAG, "showFindDeviceView mac is show");
            return;
        }

        if (isBinding) {
            ALog.d(TAG, "isBinding not over");
            return;
        }
        if (!isViewOpen) {
            //展示点
            showCachMacs.add(deviceFindData.getMac());
            //停止tmp
            stopTmpSchedule();
            isViewOpen = true;
            final List<DeviceFindData> batchDatas = new ArrayList<>();
            batchDatas.add(deviceFindData);
            // Example: tapped device with key A and MAC 1, dataList [A/1, A/2, B/3, null, A/4]
            // gives batchDatas [A/1, A/2, A/4]; MACs 2 and 4 join showCachMacs, B/3 and the null
            // entry are skipped, and A/1 is not added twice.
            if (dataList != null && dataList.size() > 0) {
                for (DeviceFindData data : dataList) {
                    if (data == null || !data.getProductKey().equals(deviceFindData.getProductKey())
                            || data.getMac().equals(deviceFindData.getMac())) {
                        continue;
                    }
                    batchDatas.add(data);
                    //展示点
                    showCachMacs.add(data.getMac());
                    // The tapped device counts toward the limit, so the dialog holds at most 16
                    // devices.
                    if (batchDatas.size() == 16) {
                        break;
                    }
                }
            }
            final DeviceAddManager deviceAddManager = DeviceAddManager.getInstance();
            DeviceAddInfo deviceAddInfo = new DeviceAddInfo();
            deviceAddInfo.setDeviceImg(deviceFindData.getImage());
            deviceAddInfo.setDeviceName(deviceFindData.getProductName());
            deviceAddInfo.setFindDataList(batchDatas);
            deviceAddManager.setDeviceData(deviceAddInfo);
            // Closing the dialog restarts the schedule paused above and allows the next dialog to
            // open.
            deviceAddManager.setBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ALog.d(TAG, "close");
                    startTmpSchedule();
                    isViewOpen = false;
                }
            });

            // The clicked view's tag carries the user's selection; a list longer than one goes to
            // batch provisioning, while a missing tag or a one-item list binds the originally
            // tapped deviceFindData, whichever device the tag holds.
            deviceAddManager.setStartAddDeviceListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view != null && view.getTag() != null) {
                        List<DeviceFindData> batchData = (List<DeviceFindData>) view.getTag();
                        if (batchData != null && batchData.size() > 1) {
                            isViewOpen = false;
                            ALog.d(TAG, "go to batch provision");
                            //如果批量配网，与点配网逻辑，先停所有loop和scan，跳配网
                            ILopScanHelper.getHelper().stopLoopScan();
                            ILopScanEventMessage eventMessage = new ILopScanEventMessage();
                            eventMessage.eventType = 4;
                            EventBus.getDefault().post(eventMessage);
                            // The dialog activity is closed before the plugin opens; the cast
                            // means context must be an Activity here or a ClassCastException is
                            // thrown.
                            deviceAddManager.closeActivity();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean(BEATCH_COMBO_BIND_KEY, true);
                            // The raw cast requires the tag's list to be an ArrayList at runtime
                            // so it can travel in the Bundle as a Parcelable list.
                            bundle.putParcelableArrayList(BEATCH_COMBO_BIND_DATA_KEY, (ArrayList) batchData);
                            PluginUnitUtils.OpenPluginUnit((Activity) context, PATH_PROVISION,bundle );
                        } else {
                            ALog.d(TAG, "batchData null | size 0");
                            bindDevice(context, deviceFindData);
                        }
                    } else {
                        ALog.d(TAG, "tag null");
                        bindDevice(context, deviceFindData);
                    }

                }
            });

            // Same scan shutdown as the batch path, then routes to the full device-add page; the
            // tmp schedule is not restarted on this path.
            deviceAddManager.setSearchMoreListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //当前不展示批量配网弹窗
                    isViewOpen = false;
                    //关闭 loopScan 所有，进入搜索更多界面
                    ILopScanHelper.getHelper().stopLoopScan();
                    ILopScanEventMessage eventMessage = new ILopScanEventMessage();
                    eventMessage.eventType = 4;
                    EventBus.getDefault().post(eventMessage);
                    Router.getInstance().toUrl(context, "page/deviceAdd");
                }
            });
            ALog.d(TAG, "startAddDevice");
            // All listeners are registered before this call, so the dialog starts with every
            // button already wired.
            deviceAddManager.startAddDevice(context);

        } else {
            ALog.d(TAG, "isViewOpen->" + isViewOpen);
        }
    }

    /**
     * Counterpart of stopTmpSchedule; restarts the thing-module schedule with the application
     * context.
     */
    public void startTmpSchedule() {
        ThingModuleSDKDelegate.startSchedule(AApplication.getInstance());
    }

    /**
     * Stops device discovery first and then the schedule, pausing background work while the dialog
     * is up.
     */
    public void stopTmpSchedule() {
        DeviceManager.getInstance().stopDiscoverDevices();
        ThingModuleSDKDelegate.stopSchedule();
    }

    /**
     * Binds one Bluetooth device by product key and MAC; the callbacks choose between reporting
     * Wi-Fi status, provisioning, and UI updates depending on device type and whether the dialog
     * is still open.
     */
    private void bindDevice(final Context context, final DeviceFindData deviceFindData) {
        ALog.d(TAG, "start bind Device");

        // Set before the asynchronous call, so showFindDeviceView refuses new dialogs until either
        // callback clears it.
        isBinding = true;
        BindDeviceBusines bindDeviceBusines = new BindDeviceBusines();
        bindDeviceBusines.bindBleDevice(deviceFindData.getProductKey(), deviceFindData.getMac(), new BindDeviceCallBack() {
            @Override
            public void bindSuccess(BindResult bindResult) {
                //绑定成功暂时不管bindResult.getPageRouterUrl()
                ILopScanHelper.getHelper().removeFindDeviceByMac(deviceFindData.getMac());
                notifyBindDeviceSuccess(bindResult.getIotId());
                // isBinding is cleared on both branches; only this branch shows success or Wi-Fi
                // screens.
                if (isViewOpen) {
                    isBinding = false;
                    // Devices whose type equals COMBO_SUBTYPE_0X04_DEVICE are reported as Wi-Fi
                    // Set straight away and shown the success page without any provisioning.
                    if (DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE.getType() == deviceFindData.getType()) {
                        ALog.d(TAG, "0x04 bind success");
                        notifyWiFiStatus(bindResult.getIotId(), TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set);
                        // The two-argument overload is called with a null listener, so whatever it
                        // returns is not handled here.
                        DeviceShadowMgr.getInstance().getDeviceSupportedNetTypesByIotId(bindResult.getIotId(), null);
                        DeviceFindUISDKHelper.this.bindSuccess(context, bindResult);
                    } else {
                        //非 0x04 设备，需要配网
                        DeviceShadowMgr.getInstance().getDeviceSupportedNetTypesByIotId(bindResult.getIotId(), null);
                        notifyWiFiStatus(bindResult.getIotId(), TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet);
                        // Provisioning uses the phone's current SSID and the password PWDHelper
                        // holds for it; if either is empty the user is asked for them instead.
                        String ssid = AddDeviceBiz.getInstance().getCurrentSsid(AApplication.getInstance());
                        //获取配网密码
                        String pwd = PWDHelper.getPwd(AApplication.getInstance(), ssid);
                        // The bound device name is copied into deviceFindData so a later feedback
                        // page can include it.
                        deviceFindData.setDeviceName(bindResult.getDn());
                        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(pwd)) {
                            showWiFiSettingView(context, deviceFindData, bindResult);
                        } else {
                            // Provisioning is started and the success page shown at once, without
                            // waiting for wifiConnect's result.
                            wifiConnect(deviceFindData.getMac(), bindResult.getIotId(), ssid, pwd);
                            DeviceFindUISDKHelper.this.bindSuccess(context, bindResult);
                        }
                    }

                } else {
                    //界面已关闭，仅标注设备配网状态
                    isViewOpen = false;
                    isBinding = false;
                    // With the dialog gone, only the Wi-Fi status is reported: Set for the 0x04
                    // subtype and NotSet for the others, and no provisioning is started.
                    if (DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE.getType() == deviceFindData.getType()) {
                        notifyWiFiStatus(bindResult.getIotId(), TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set);
                    } else {
                        //非 0x04 设备，尚未配网
                        notifyWiFiStatus(bindResult.getIotId(), TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet);
                    }
                    ALog.d(TAG, "bindSuccess but isViewOpen false");
                }

            }

            @Override
            public void bindFailure(BindErrorCode bindErrorCode) {
                // Failure handling, including clearing isBinding, lives in bindFail.
                bindFail(context, deviceFindData, bindErrorCode);
            }
        });


    }

    /**
     * 展示绑定成功界面
     *
     * @param context
     * @param bindResult
     */
    private void bindSuccess(final Context context, final BindResult bindResult) {
        if (isViewOpen) {
            DeviceAddManager deviceAddManager = DeviceAddManager.getInstance();
            deviceAddManager.showSuccessAddDevice();
            //配好进入控制界面
            deviceAddManager.setAddDeviceSuccessListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //配网成功展示页面按钮点击，进入面板
                    ALog.d(TAG, "AddDeviceSuccessListener");
                    isViewOpen = false;
                    gotoDevicePanel(context, bindResult);
                }
            });
        }
    }

    /**
     * isBinding is cleared unconditionally so later scans can open dialogs even when the failure
     * arrives after the dialog closed.
     */
    private void bindFail(final Context context, final DeviceFindData deviceFindData, BindErrorCode bindErrorCode) {
        isBinding = false;
        if (isViewOpen) {
            // A null error, code "999306" or an empty message falls back to the generic error
            // screen; any other error shows the add-failed title with the server's message.
            if (bindErrorCode == null || bindErrorCode.getCode().equals("999306") || TextUtils.isEmpty(bindErrorCode.getMessage())) {
                DeviceAddManager.getInstance().showErrorDevice(context);
            } else {
                DeviceAddManager.getInstance().showErrorDevice(context, AApplication.getInstance().
                        getString(R.string.deviceadd_add_fail), bindErrorCode.getMessage());
            }

            // The feedback button restarts the schedule and opens feedback with the product key
            // and any device name stored on deviceFindData.
            DeviceAddManager.getInstance().setFeedbackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ALog.d(TAG, "feedback");
                    isViewOpen = false;
                    startTmpSchedule();
                    openFeedBack(context, deviceFindData.getProductKey(), deviceFindData.getDeviceName());
                }
            });
        } else {
            ALog.d(TAG, "bindFail but isViewOpen=false");
        }

    }

    /**
     * Describes the device for AddDeviceBiz by MAC only, with the fixed devType "ble_subtype_3"
     * that onProvisionStatus later matches before continuing.
     */
    private DeviceInfo buildDeviceInfo(String mac) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.devType = "ble_subtype_3";
        deviceInfo.mac = mac;
        deviceInfo.linkType = LinkType.ALI_BLE.getName();
        RegionInfo regionInfo = new RegionInfo();
        // With no stored region id the short region id is 0; otherwise it is derived from the
        // stored region id.
        if (TextUtils.isEmpty(RegionManager.getStoredRegion().regionId)) {
            com.aliyun.alink.linksdk.tools.ALog.d(TAG, "StoredShortRegionId null");
            regionInfo.shortRegionId = 0;
        } else {
            regionInfo.shortRegionId =
                    RegionUtils.getShortRegionIdByRegionId(RegionManager.getStoredRegion().regionId);
        }
        // Only when the system property debug.provision.region equals "enable" is the stored MQTT
        // address also sent to the device.
        if ("enable".equals(SystemPropertiesUtils.get("debug.provision.region"))) {
            com.aliyun.alink.linksdk.tools.ALog.w(TAG, "appSendRegion debug.provision" +
                    ".region=enable, use mqtt " + RegionManager.getStoredMqttAddress());
            regionInfo.mqttUrl = RegionManager.getStoredMqttAddress();
        }
        deviceInfo.regionInfo = regionInfo;
        return deviceInfo;
    }

    /**
     * Fetches product details for a product key through the IoT API client and delivers the parsed
     * DistributionData, or a failure, to the callback on the main thread.
     */
    private void queryDeviceInfo(final String productKey, final QueryDeviceInfoCallBack queryDeviceInfoCallBack) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("productKey", productKey);
        IoTRequest request = new IoTRequestBuilder()
                .setApiVersion("1.1.1")
                .setPath("/thing/detailInfo/queryProductInfoByProductKey")
                .setAuthType("iotAuth")
                .setParams(args)
                .build();
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest aRequest, Exception e) {
                ALog.w(TAG, "fetchProductInfo onFailure");
                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (queryDeviceInfoCallBack != null) {
                            queryDeviceInfoCallBack.querFialuer();
                        }
                    }
                });


            }

            @Override
            public void onResponse(IoTRequest aRequest, IoTResponse aResponse) {
                try {
                    int respCode = aResponse.getCode();
                    Object data = aResponse.getData();

                    // Anything other than a 200 code with non-null data counts as failure.
                    if (respCode == 200 && data != null) {
                        // The data object's toString is parsed as JSON into DistributionData; a
                        // parse exception is caught below and becomes a failure.
                        final DistributionData productInfo = JSON.parseObject(data.toString(), DistributionData.class);
                        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (queryDeviceInfoCallBack != null) {
                                    queryDeviceInfoCallBack.querSuccess(productInfo);
                                }
                            }
                        });
                    } else {
                        // Reusing onFailure keeps one path that posts querFialuer to the main
                        // thread; the null arguments are only logged there.
                        onFailure(null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(null, e);
                }
            }
        });
    }

    //获取当前app版本
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getAppVersionName", e.getMessage());
        }
        return versionName;
    }

    /**
     * Packs phone model, OS release, app version and device identifiers into a Bundle for the
     * feedback page; deviceName is added only when non-empty, iotId is always an empty string, and
     * context must be an Activity because of the cast.
     */
    public void openFeedBack(Context context, String productKey, String deviceName) {
        Bundle bundle = new Bundle();
        bundle.putString("mobileModel", android.os.Build.MODEL);//手机型号android.os.Build.MODEL
        bundle.putString("mobileSystem", android.os.Build.VERSION.RELEASE);//手机系统版本号android.os.Build.VERSION.RELEASE
        bundle.putString("appVersion", String.valueOf(getAppVersionName(context)));//当前使用app版本号
        bundle.putString("type", "device");
        bundle.putInt("idx", 1);
        if (!TextUtils.isEmpty(deviceName)) {
            bundle.putString("deviceName", deviceName);
        }
        bundle.putString("productKey", productKey);
        bundle.putString("iotId", "");
        bundle.putString("erMsg", AApplication.getInstance().getString(R.string.deviceadd_error_retry_noretry));
        ILog.d(TAG, "feedback-> pk:" + productKey + " deviceName:" + deviceName);
        PluginUnitUtils.OpenPluginUnit((Activity) context, MINE_URL_FEEDBACK, bundle);
    }

    /**
     * Opens the control page for a bound device: a non-empty page router URL is sent as a
     * navigation intent, otherwise the default device panel plugin is opened after a shadow
     * refresh is requested.
     */
    private void gotoDevicePanel(final Context context, final BindResult bindResult) {
        if (!TextUtils.isEmpty(bindResult.getPageRouterUrl())) {
            Intent intent = new Intent("com.aliyun.iot.ilop.ipc.action.navigation",
                    Uri.parse("https://com.aliyun.iot.ilop/" + bindResult.getPageRouterUrl().toLowerCase()));
            intent.putExtra("iotId", bindResult.getIotId());
            intent.putExtra("iotTitle", bindResult.getDn());
            intent.putExtra("productKey", bindResult.getPk());
            context.startActivity(intent);
        } else {
            //打开默认插件
            Bundle bundle = new Bundle();
            bundle.putString("iotId", bindResult.getIotId());

            UpdateParam updateParam = new UpdateParam();
            // The shadow refresh is asked for every update type except the Wi-Fi status, which
            // this class sets itself through notifyWiFiStatus.
            updateParam.updateType = TmpEnum.DeviceShadowUpdateType.UPDATE_OPTION_ALL_TYPE_EXCEPT_WIFISTATUS;

            DeviceShadowMgr.getInstance().refreshDeviceShadow(bindResult.getIotId(),
                    updateParam, new IProcessListener() {
                        @Override
                        public void onSuccess(Object o) {
                            com.aliyun.alink.linksdk.tools.ALog.d(TAG, "DeviceShadowMgr.getInstance()" +
                                    ".refreshDeviceShadow Object: " + GsonUtils.toJson(o));
                        }

                        @Override
                        public void onFail(ErrorInfo errorInfo) {
                            com.aliyun.alink.linksdk.tools.ALog.d(TAG, "DeviceShadowMgr.getInstance()" +
                                    ".refreshDeviceShadow ErrorInfo: " + GsonUtils.toJson(errorInfo));
                        }
                    });
            PluginUnitUtils.OpenDevicePanel((Activity) context, bindResult.getIotId(), "link://router/"+bindResult.getPk(), 0, bundle,"device-bind-activity");
            // Property caching runs on the default thread pool, so the caller returns right after
            // opening the panel; results are only logged.
            ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    PanelDevice panelDevice = new PanelDevice(bindResult.getIotId());
                    // LOCAL_CHANNEL_FIRST asks the panel device to try the local channel before
                    // others when caching properties.
                    PanelMethodExtraData extraData = new PanelMethodExtraData(TmpEnum.ChannelStrategy.LOCAL_CHANNEL_FIRST);
                    panelDevice.cacheProperties(new IPanelCallback() {
                        @Override
                        public void onComplete(boolean b, Object o) {
                            com.aliyun.alink.linksdk.tools.ALog.d(TAG, "cacheProperties boolean："+b+"--对象--"+JSON.toJSONString(o));

                        }
                    },extraData);
                }
            });
        }
    }

    /**
     * Wi-Fi setup for an already bound device known only by iotId: the entered credentials close
     * the dialog at once, the device's MAC is read from its shadow extension, and provisioning
     * then runs through wifiConnect.
     */
    public void showCombloWiFiSetting(final Context context, final String iotId) {
        DeviceAddManager.getInstance().showConnectWIFI(context);
        DeviceAddManager.getInstance().setConnectWIFIListener(new OnClickConnectWIFIListener() {
            @Override
            public void startConnectWIFI(final String ssid, final String password) {
                LinkToast.makeText(context, AApplication.getInstance().
                        getString(R.string.skip_connection_process)).show();
                DeviceAddManager.getInstance().closeActivity();
                DeviceShadowMgr.getInstance().getDeviceExtend(iotId, "MAC", new IProcessListener() {
                    @Override
                    public void onSuccess(Object o) {

                        ALog.d(TAG, "query mac success");
                        // The extension result is parsed as JSON and the MAC read from its "data"
                        // field; an empty MAC goes to onFail, which only logs, so no provisioning
                        // starts.
                        String mac = JSON.parseObject(o.toString()).getString("data");
                        if (!TextUtils.isEmpty(mac)) {
                            wifiConnect(mac, iotId, ssid, password);
                        } else {
                            onFail(null);
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        ALog.d(TAG, "query mac onFail");
                    }
                });


            }
        });
        // Registers an empty back listener, replacing the one showFindDeviceView set, so back here
        // neither restarts the schedule nor clears isViewOpen.
        DeviceAddManager.getInstance().setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Confirmation dialog: the positive button dismisses it and opens showCombloWiFiSetting for
     * the same iotId, and the negative button only dismisses.
     */
    public void showWiFiSettingAlert(final Context context, final String iotId) {
        new LinkAlertDialog.Builder(context)
                .setTitle(AApplication.getInstance().getString(R.string.componenet_alert_dialog_title_tips))
                .setMessage(AApplication.getInstance().getString(R.string.function_can_use))
                .setPositiveButton(AApplication.getInstance().getString(R.string.component_set_up), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                        showCombloWiFiSetting(context, iotId);
                    }
                }).setNegativeButton(AApplication.getInstance().getString(R.string.component_cancel), new LinkAlertDialog.OnClickListener() {
            @Override
            public void onClick(LinkAlertDialog dialog) {
                dialog.dismiss();
            }
        }).create().show();
    }


    /**
     * Asks for credentials inside the open add-device dialog, used when no saved SSID and password
     * were found after binding.
     */
    private void showWiFiSettingView(final Context context, final DeviceFindData deviceFindData, final BindResult bindResult) {
        DeviceAddManager.getInstance().showConnectWIFI(context);
        DeviceAddManager.getInstance().setConnectWIFIListener(new OnClickConnectWIFIListener() {
            @Override
            public void startConnectWIFI(String ssid, String password) {
                ALog.d(TAG, "wifi connect ");
                // The device MAC comes from the scan data and the iotId from the bind result.
                wifiConnect(deviceFindData.getMac(), bindResult.getIotId(), ssid, password);
                //假设配网成功
                bindSuccess(context, bindResult);
            }
        });
    }

    /**
     * True only when the shadow's supported net types parse to a list of exactly one entry whose
     * flags include NET_BT; for example Bluetooth alone gives true, Bluetooth plus Wi-Fi gives
     * false, and an empty string, null data or a parse exception gives false.
     */
    public boolean querIsBleDevice(String iotId) {
        String json = DeviceShadowMgr.getInstance().getDeviceSupportedNetTypesByIotId(iotId);
        if (!TextUtils.isEmpty(json)) {
            GateWayResponse response = null;
            try {
                response =
                        JSON.parseObject(json, GetDeviceNetTypesSupportedRequest.GetDeviceNetTypesSupportedResponse.class);
                if (response != null && response.data != null) {
                    List netTypes = (List) response.data;
                    TmpEnum.DeviceNetType deviceWiFiType = TmpEnum.DeviceNetType.NET_BT;
                    int value = deviceWiFiType.getValue();
                    if ((TmpEnum.DeviceNetType.formatDeviceNetType(netTypes) & value) > 0 && netTypes.size() == 1) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * True only when both the current SSID and the password PWDHelper has stored for it are
     * non-empty, the same test bindDevice uses to skip the credentials screen.
     */
    public boolean isWiFiSSIDHasPassword() {
        String ssid = AddDeviceBiz.getInstance().getCurrentSsid(AApplication.getInstance());
        String pwd = PWDHelper.getPwd(AApplication.getInstance(), ssid);
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(pwd)) {
            return true;
        } else {
            return false;
        }
    }

    /******************************TMP设备联接 ****************************/
    private void toggleProvision(final String ssid, final String password) {
        stopToogleTimer();
        com.aliyun.alink.linksdk.tools.ALog.d(TAG, "toggleProvision s:" + ssid + " timeout:" + (60) + "s");

        AddDeviceBiz.getInstance().toggleProvision(ssid, password, 60);    // 发送ssid给模组
        startToogleTimer();
    }

    /**
     * The Timer thread fires once after 60 000 ms and hands timeOut to the UI thread.
     */
    private void startToogleTimer() {
        toggTimer = new Timer();
        toggTimer.schedule((new TimerTask() {
            @Override
            public void run() {
                ThreadTools.runOnUiThread((new Runnable() {
                    @Override
                    public void run() {
                        timeOut();
                    }
                }));
            }
        }), 60 * 1000);
    }

    /**
     * Cancels the pending timer before stopping AddDeviceBiz, so a stop caused by a result cannot
     * be followed by a late timeout.
     */
    private void stopToogle() {
        stopToogleTimer();
        AddDeviceBiz.getInstance().stopAddDevice();
    }

    private void stopToogleTimer() {
        if (toggTimer != null) {
            toggTimer.cancel();
            toggTimer = null;
        }
    }

    /**
     * Reached only from the timer; stops provisioning and reports no Wi-Fi status itself.
     */
    private void timeOut() {
        ALog.d(TAG, "toogle time out");

        stopToogle();

    }

    /**
     * Posts a RefreshMyDeviceEvent carrying the new iotId to EventBus subscribers.
     */
    public void notifyBindDeviceSuccess(String iotID) {
        ALog.d(TAG, "notifyBindDeviceSuccess");
        RefreshMyDeviceEvent refreshMyDeviceEvent = new RefreshMyDeviceEvent();
        refreshMyDeviceEvent.iotID = iotID;
        EventBus.getDefault().post(refreshMyDeviceEvent);
    }

    /**
     * wifiStatus must be non-null because its value is read for the log line; the service result
     * is only logged.
     */
    public void notifyWiFiStatus(final String iotID, TmpEnum.DeviceWifiStatus wifiStatus) {
        ALog.d(TAG, "notifyWiFiStatus iotID->" + iotID + " wifiStatus->" + wifiStatus.getValue());
        DevService.setWifiStatus(iotID, wifiStatus,
                new DevService.ServiceListenerEx() {
                    @Override
                    public void onComplete(boolean b, String s) {
                        ALog.d(TAG, "notifyWiFiStatus->" + b + " iotid->" + iotID);
                    }
                });
    }

    /**
     * Public entry to gotoDevicePanel for callers outside this class.
     */
    public void openCombloDevicePanel(final Context context, final BindResult bindResult) {
        ALog.d(TAG, "openCombloDevicePanel");
        gotoDevicePanel(context, bindResult);
    }

    /**
     * Same as the five-argument form with no result callback.
     */
    public void wifiConnect(String mac, final String iotID, final String ssid, final String password) {
        wifiConnect(mac, iotID, ssid, password, null);
    }

    /**
     * 获取mac地址后进行wifi连接
     *
     * @param mac
     */
    public void wifiConnect(String mac, final String iotID, final String ssid, final String password, final WiFiConnectCallBack connectCallBack) {
        ALog.d(TAG, "wifiConnect mac->" + mac);
        ALog.d(TAG, "comboDeviceStartDistributionNetwork");
        notifyWiFiStatus(iotID, TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Setting);
        DeviceInfo deviceInfo = buildDeviceInfo(mac);
        ProvisionConfigParams provisionConfigParams = new ProvisionConfigParams();
        // These flags are stored on the ProvisionConfigCenter singleton instead of being passed
        // with this call.
        provisionConfigParams.ignoreSoftAPRecoverWiFi = true;
        provisionConfigParams.enableGlobalCloudToken = true;
        ProvisionConfigCenter.getInstance().setProvisionConfiguration(provisionConfigParams);
        // setDevice must come before startAddDevice, which provisions the device registered here.
        AddDeviceBiz.getInstance().setDevice(deviceInfo);
        AddDeviceBiz.getInstance().startAddDevice(AApplication.getInstance(), new IAddDeviceListener() {
            @Override
            public void onPreCheck(boolean b, DCErrorCode dcErrorCode) {

            }

            @Override
            public void onProvisionPrepare(int code) {
                // Credentials are sent only for prepare code 1; other codes are ignored.
                if (code == 1) {
                    toggleProvision(ssid, password);
                }

            }

            @Override
            public void onProvisionStatus(ProvisionStatus provisionStatus) {
                // 发现蓝牙子设备成功
                if (provisionStatus != null && provisionStatus.code() == ProvisionStatus.BLE_DEVICE_SCAN_SUCCESS.code()) {
                    ALog.d(TAG, "BLE_DEVICE_SCAN_SUCCESS");
                    if (provisionStatus.getExtraParams() != null) {
                        String devType = (String) provisionStatus.getExtraParams().get("devType");
                        String mac = (String) provisionStatus.getExtraParams().get("ble_mac");
                        String pid = (String) provisionStatus.getExtraParams().get("productId");
                        ALog.d(TAG, "devType->" + devType + " bleMac->" + mac + " prouctID->" + pid);
                        // Provisioning continues only when the scanned device type matches the
                        // "ble_subtype_3" set in buildDeviceInfo; other types are logged and left
                        // waiting.
                        if ("ble_subtype_3".equals(devType)) {
                            AddDeviceBiz.getInstance().continueProvision(null);                            // 继续配网
                        }
                    }
                }
            }

            @Override
            public void onProvisionedResult(final boolean isSuccess, final DeviceInfo deviceInfo, DCErrorCode dcErrorCode) {
                ALog.d(TAG, "onProvisionedResult. isSuccess:" + isSuccess + " deviceInfo:"
                        + deviceInfo + " dcErrorCode:" + dcErrorCode);
                // The result is handled on the UI thread, the same thread timeOut runs on.
                ThreadTools.runOnUiThread((new Runnable() {
                    @Override
                    public void run() {
                        // The timer is stopped before the status is reported, so the timeout
                        // cannot fire after a result.
                        stopToogle();
                        if (isSuccess) {
                            ALog.d(TAG, "toogle success");
                            ALog.d(TAG, "comboDeviceStartDistributionNetworkWithSuccess");
                            notifyWiFiStatus(iotID, TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set);

                            if (connectCallBack != null) {
                                connectCallBack.onWifiConnectResult(TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set);
                            }
                        } else {
                            ALog.d(TAG, "comboDeviceStartDistributionNetworkWithFailed");
                            notifyWiFiStatus(iotID, TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet);

                            if (connectCallBack != null) {
                                connectCallBack.onWifiConnectResult(TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet);
                            }
                        }
                    }
                }));
            }

            @Override
            public void onProvisioning() {

            }
        });
    }

    /**
     * Receives the final Wi-Fi status from wifiConnect, Set on success and NotSet on failure.
     */
    public interface WiFiConnectCallBack {
        void onWifiConnectResult(TmpEnum.DeviceWifiStatus deviceWifiStatus);
    }

    /**
     * Result callback for queryDeviceInfo; both methods are called on the main thread.
     */
    public interface QueryDeviceInfoCallBack {
        void querSuccess(DistributionData distributionData);

        void querFialuer();
    }

}
