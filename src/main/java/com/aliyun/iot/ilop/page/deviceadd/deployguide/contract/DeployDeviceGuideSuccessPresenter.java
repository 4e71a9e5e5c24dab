/*
 * Drives the screen shown after a device is provisioned: each presenter method starts one
 * asynchronous request (cloud API, home, room or user-device module, device shadow or panel cache)
 * and reports the result through the view passed to the constructor. Most methods show a loading
 * indicator before the request and hide it in the callback, and every callback skips its UI work
 * when the view is null. queryHomeList chains into queryRoomListFromHomeId for the current home.
 * On success, updateDeviceHomeInfo asks the view to open the device panel and posts a device
 * refresh event.
 */
package com.aliyun.iot.ilop.page.deviceadd.deployguide.contract;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tmp.data.deviceshadow.UpdateParam;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.listener.IProcessListener;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.base.ApiDataCallBack;
import com.aliyun.iot.event.RefreshMyDeviceEvent;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.api.DeviceInfoQueryApi;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.data.HomeData;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.data.RoomData;
import com.aliyun.iot.modules.api.IHomeModule;
import com.aliyun.iot.modules.api.IRoomModule;
import com.aliyun.iot.modules.api.IUserDeviceModule;
import com.aliyun.iot.modules.api.home.response.HomeListQueryResponse;
import com.aliyun.iot.modules.api.model.BaseDeviceModel;
import com.aliyun.iot.modules.api.model.HomeDeviceModel;
import com.aliyun.iot.modules.api.model.HomeModel;
import com.aliyun.iot.modules.api.model.RoomModel;
import com.aliyun.iot.modules.api.room.response.RoomListQueryResponse;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.network.BaseApiClient;
import com.aliyun.iot.utils.PluginUnitUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import unnamed.ApiCallback;

/**
 * desc：配网成功后的Presenter
 */
public class DeployDeviceGuideSuccessPresenter implements IDeployDeviceGuideContract.IDeployDeviceGuidePresenter  {
    public final String TAG = "DeployDeviceGuideSuccessPresenter";
    /**
     * Receives every result; it is set once in the constructor and null-checked inside each
     * callback before use.
     */
    public IDeployDeviceGuideContract.IDeployDeviceGuideView deviceGuideView;
    /**
     * Request code handed to PluginUnitUtils.OpenDevicePanel in openDeviceFrame.
     */
    public static final int DEVICE_DETAIL_REQUEST_CODE = 1004;

    public DeployDeviceGuideSuccessPresenter(IDeployDeviceGuideContract.IDeployDeviceGuideView view){
        this.deviceGuideView = view;
    }

    @Override
    public void openDeviceFrame(String url, String iotId, WeakReference<Activity> activity){
        Bundle bundle = new Bundle();//携带数据
        bundle.putString("iotId",iotId);
        String key = "device-bind-activity";

        //刷新设备影子
        UpdateParam updateParam = new UpdateParam();
        // Refreshes every shadow field except the Wi-Fi status.
        updateParam.updateType = TmpEnum.DeviceShadowUpdateType.UPDATE_OPTION_ALL_TYPE_EXCEPT_WIFISTATUS;
        DeviceShadowMgr.getInstance().refreshDeviceShadow(iotId,updateParam, new IProcessListener() {
            @Override
            public void onSuccess(Object data) {
                ALog.d(TAG, "+<--DeviceShadowMgr.getInstance().refreshDeviceShadow Object: " + GsonUtils.toJson(data));
            }

            @Override
            public void onFail(ErrorInfo error) {
                ALog.d(TAG, "+<--DeviceShadowMgr.getInstance().refreshDeviceShadow ErrorInfo: " + GsonUtils.toJson(error));
            }
        });
        //跳转到物模型设备面板
        ALog.d(TAG, "+-->OpenPluginUnit url:" + "link://router/" + url + " iotId:" + iotId);
        PluginUnitUtils.OpenDevicePanel(activity.get(),iotId,"link://router/"+url,DeployDeviceGuideSuccessPresenter.DEVICE_DETAIL_REQUEST_CODE,bundle,key);

        // 在后台缓存设备属性，优先本地通道
        ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so creating the panel device and caching its properties
                // stay off the caller's thread; the callback only logs the outcome.
                PanelDevice panelDevice = new PanelDevice(iotId);
                PanelMethodExtraData data = new PanelMethodExtraData(TmpEnum.ChannelStrategy.LOCAL_CHANNEL_FIRST);
                panelDevice.cacheProperties(new IPanelCallback() {
                    @Override
                    public void onComplete(boolean b, Object o) {
                        ALog.d(TAG,"cacheProperties boolean："+b+"--对象--"+ JSON.toJSONString(o));
                    }
                }, data);
            }
        });
    }

    /**
     * Calls cloud API /uc/getByAccountAndDev, version 1.0.2, for a single iotId. No loading state
     * is touched: a failure is only logged, and success hands the parsed response to
     * showDeviceInfo.
     */
    @Override
    public void queryDeviceInfoFromIotId(String iotId) {
        BaseApiClient.send("/uc/getByAccountAndDev", "1.0.2",
                new DeviceInfoQueryApi.Request(iotId), new ApiDataCallBack<DeviceInfoQueryApi.Response>() {
                    @Override
                    public void onFail(int code, String message) {
                        ILog.e(TAG, "error:" + code + " message:" + message);
                    }

                    @Override
                    public void onSuccess(DeviceInfoQueryApi.Response response) {
                        if(deviceGuideView != null){
                            deviceGuideView.showDeviceInfo(response);
                        }
                    }
                });
    }

    @Override
    public void queryHomeList() {
        // The room query started for the current home passes skipLoading=true and hides the
        // loading when that query answers; without a current home it is hidden here.
        if(deviceGuideView != null)
            deviceGuideView.showLoading();
        IHomeModule homeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
        if(homeModule != null){
            // Converts each HomeModel to HomeData in response order and passes the whole list to
            // showHomeList.
            homeModule.getAllHomeList(1, new ApiCallback<HomeListQueryResponse>() {
                @Override
                public void onFail(int errorCode, String message) {
                    ILog.e(TAG, "error:" + errorCode + " message:" + message);
                    if(deviceGuideView != null)
                        deviceGuideView.hideLoading();
                }

                @Override
                public void onSuccess(HomeListQueryResponse response) {
                    List<HomeData> data = new ArrayList<>();
                    boolean hasCurrentHome = false;
                    // A null response or null data becomes an empty list, so the view still gets
                    // showHomeList with no items and the loading is hidden below.
                    List<HomeModel> homes = (response != null && response.getData() != null) ? response.getData() : new ArrayList<HomeModel>();
                    for(HomeModel homeModle : homes){
                        // Every home flagged as current starts its own room query. With two
                        // flagged homes, two room queries run, and whichever answers first hides
                        // the loading.
                        if(homeModle.isCurrentHome()){
                            queryRoomListFromHomeId(homeModle.getHomeId(),true);
                            hasCurrentHome = true;
                        }
                        data.add(new HomeData(homeModle));
                    }
                    if(!hasCurrentHome && deviceGuideView != null)
                        deviceGuideView.hideLoading();
                    // This runs once the room queries have only been started, not answered.
                    if(deviceGuideView != null)
                        deviceGuideView.showHomeList(data);
                }
            });
        }
    }

    /**
     * Callers that already show a loading indicator pass skipLoading=true; in both cases a reply
     * hides it. On success each RoomModel becomes RoomData, and a null or empty item list gives an
     * empty list to showRoomList.
     */
    @Override
    public void queryRoomListFromHomeId(String homeId, boolean skipLoading) {
        if(!skipLoading){
            if(deviceGuideView != null)
                deviceGuideView.showLoading();
        }
        IRoomModule roomModule = ModuleManager.getInstance().getModule(IRoomModule.class);
        if(roomModule != null){
            roomModule.getAllRoomListInfo(1, homeId, new ApiCallback<RoomListQueryResponse>() {
                @Override
                public void onFail(int errorCode, String message) {
                    if(deviceGuideView != null)
                        deviceGuideView.hideLoading();
                    ILog.e(TAG, "error:" + errorCode + " message:" + message);
                }

                @Override
                public void onSuccess(RoomListQueryResponse response) {
                    if(deviceGuideView != null){
                        deviceGuideView.hideLoading();
                        List<RoomData> roomDataList = new ArrayList<>();
                        if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                            for (RoomModel roomModle : response.getItems()) {
                                roomDataList.add(new RoomData(roomModle));
                            }
                        }
                        deviceGuideView.showRoomList(roomDataList);
                    }
                }
            });
        }
    }

    /**
     * Renames the device through the user-device module. On success the view gets the name that
     * was requested, not a value read from the response.
     */
    @Override
    public void resetDeviceName(final String iotId,final String deviceName) {
        if(deviceGuideView != null)
            deviceGuideView.showLoading();
        IUserDeviceModule userDeviceModule = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
        if(userDeviceModule != null){
            userDeviceModule.deviceRename(iotId, deviceName, new ApiCallback() {
                @Override
                public void onFail(int errorCode, String message) {
                    if(deviceGuideView != null)
                        deviceGuideView.hideLoading();
                    ILog.e(TAG, "error:" + errorCode + " message:" + message);
                }

                @Override
                public void onSuccess(Object response) {
                    if(deviceGuideView != null){
                        deviceGuideView.hideLoading();
                        // The response object is ignored; updateDeviceName receives the local
                        // deviceName captured by the callback.
                        deviceGuideView.updateDeviceName(deviceName);
                    }
                }
            });
        }
    }

    /**
     * Moves one device into the given home and room by wrapping its iotId in a one-element
     * HomeDeviceModel list.
     */
    @Override
    public void updateDeviceHomeInfo(final String iotId,String homeId,String roomId) {
        if(deviceGuideView != null)
            deviceGuideView.showLoading();
        List devices = new ArrayList<>();
        BaseDeviceModel baseDeviceModel = new HomeDeviceModel();
        baseDeviceModel.setIotId(iotId);
        devices.add(baseDeviceModel);
        IRoomModule roomModule = ModuleManager.getInstance().getModule(IRoomModule.class);
        if(roomModule != null){
            // Failure only hides the loading and logs, so the view stays on this screen without
            // opening the panel.
            roomModule.updateDeviceHomeAndRoomInfo(homeId, roomId, devices, new ApiCallback() {
                @Override
                public void onFail(int errorCode, String message) {
                    if(deviceGuideView != null)
                        deviceGuideView.hideLoading();
                    ILog.e(TAG, "error:" + errorCode + " message:" + message);
                }

                @Override
                public void onSuccess(Object response) {
                    if(deviceGuideView != null){
                        deviceGuideView.hideLoading();
                        // Order on success: hide the loading, let the view open the device panel,
                        // then post RefreshMyDeviceEvent carrying the iotId on the default
                        // EventBus. The event is posted only while the view is still set.
                        deviceGuideView.openDeviceFrame();
                        RefreshMyDeviceEvent refreshMyDeviceEvent = new RefreshMyDeviceEvent();
                        refreshMyDeviceEvent.iotID = iotId;
                        EventBus.getDefault().post(refreshMyDeviceEvent);
                    }
                }
            });
        }
    }
}
