/*
 * Drives the screen shown after devices are added: it loads device details and the user's homes
 * and rooms, renames devices, moves them into a home and room, and can bundle them into a control
 * group. Each method starts an asynchronous call through a module from ModuleManager or through
 * BaseApiClient, and its callbacks report to the single view given at construction. Loading is
 * shown at the start of a flow and hidden by the callback that ends it. Chained calls therefore
 * pass true to tell the next step not to show it again, as queryHomeList does with
 * queryRoomListFromHomeId and updateDeviceHomeInfo does with addDeviceGroup.
 */
package com.aliyun.iot.ilop.page.deviceadd.deployguide.contract;

import android.text.TextUtils;

import com.aliyun.iot.base.ApiDataCallBack;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.api.DeviceInfoQueryApi;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.data.HomeData;
import com.aliyun.iot.ilop.page.deviceadd.deployguide.data.RoomData;
import com.aliyun.iot.modules.api.IControlGroupModule;
import com.aliyun.iot.modules.api.IHomeModule;
import com.aliyun.iot.modules.api.IRoomModule;
import com.aliyun.iot.modules.api.IUserDeviceModule;
import com.aliyun.iot.modules.api.controlgroup.response.HomeControlGroupQueryResponse;
import com.aliyun.iot.modules.api.home.response.HomeListQueryResponse;
import com.aliyun.iot.modules.api.model.BaseDeviceModel;
import com.aliyun.iot.modules.api.model.HomeDeviceModel;
import com.aliyun.iot.modules.api.model.HomeModel;
import com.aliyun.iot.modules.api.model.RoomModel;
import com.aliyun.iot.modules.api.room.response.RoomListQueryResponse;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.network.BaseApiClient;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;

public class DeployDeviceGroupGuideSuccessPresenter implements IDeployDeviceGroupGuideContract.IDeployDeviceGroupGuidePresenter {

    public final String TAG = "DeployDeviceGroupGuideSuccessPresenter";
    /**
     * Every use is guarded by a null check, so a null view just makes the callbacks silent.
     */
    public IDeployDeviceGroupGuideContract.IDeployDeviceGroupGuideView mDeviceGroupGuideView;

    public DeployDeviceGroupGuideSuccessPresenter(IDeployDeviceGroupGuideContract.IDeployDeviceGroupGuideView deviceGroupGuideView) {
        this.mDeviceGroupGuideView = deviceGroupGuideView;
    }

    /**
     * Creates a control group named nickName in homeId from the given devices. On success the view
     * is sent home; on failure it shows the error code and message. When isOnlyAdd is true the
     * loading indicator is not shown here, because the caller has already shown it and this call's
     * callback hides it.
     */
    @Override
    public void addDeviceGroup(boolean isOnlyAdd, List<DeviceInfoQueryApi.Response> deviceList, String nickName, String homeId) {
        // A null or empty list or an empty name ends the call with no callback and no loading
        // change.
        if (null == deviceList || deviceList.size() <= 0 || TextUtils.isEmpty(nickName)) {
            return;
        }

        List<String> iotIds = new ArrayList<>();
        // The group's product key comes only from the first device; the others contribute just
        // their iotIds.
        String productKey = deviceList.get(0).getProductKey();
        for (DeviceInfoQueryApi.Response device : deviceList) {
            iotIds.add(device.getIotId());
        }

        if (!isOnlyAdd) {
            if (null != mDeviceGroupGuideView) {
                mDeviceGroupGuideView.showLoading();
            }
        }

        IControlGroupModule controlGroupModule = ModuleManager.getInstance().getModule(IControlGroupModule.class);
        if (controlGroupModule != null) {
            controlGroupModule.createControlGroup(homeId, nickName, productKey, iotIds, new ApiCallback() {
                @Override
                public void onFail(int i, String s) {
                    if (null != mDeviceGroupGuideView) {
                        mDeviceGroupGuideView.hideLoading();
                        mDeviceGroupGuideView.showError(i + "", s);
                    }
                    ILog.e(TAG, "error:" + i + " message:" + s);
                }

                @Override
                public void onSuccess(Object o) {
                    if (null != mDeviceGroupGuideView) {
                        mDeviceGroupGuideView.hideLoading();
                        mDeviceGroupGuideView.openHome();
                    }
                }
            });
        }
    }

    @Override
    public void queryDeviceGroupNum(String homeId) {
        if (null != mDeviceGroupGuideView) {
            mDeviceGroupGuideView.showLoading();
        }

        IControlGroupModule controlGroupModule = ModuleManager.getInstance().getModule(IControlGroupModule.class);
        if (controlGroupModule != null) {
            // The property names are passed as one JSON array string. The success path forwards
            // only the total count to openAddDeviceGroup, and a failure just hides loading without
            // showing an error.
            controlGroupModule.homeControlGroupQuery(homeId, 1, 20, "[\"allPowerstate\",\"powerstate\",\"PowerSwitch\",\"LightSwitch\",\"WorkSwitch\",\"powerstate1\",\"powerstate2\",\"powerstate3\"]", 1, new ApiCallback<HomeControlGroupQueryResponse>() {
                @Override
                public void onFail(int i, String s) {
                    if (null != mDeviceGroupGuideView) {
                        mDeviceGroupGuideView.hideLoading();
                    }
                }

                @Override
                public void onSuccess(HomeControlGroupQueryResponse homeControlGroupQueryResponse) {
                    if (null != mDeviceGroupGuideView) {
                        mDeviceGroupGuideView.hideLoading();
                        mDeviceGroupGuideView.openAddDeviceGroup(homeControlGroupQueryResponse.getTotal());
                    }
                }
            });
        }
    }

    /**
     * Counts finished responses, successes and failures alike, for queryDeviceInfos. It is reset
     * at the start of each call, so overlapping calls add into the same count.
     */
    public int mQueryDeviceCount = 0;

    /**
     * Sends one device lookup per iotId and gathers the successful Responses. Once the number of
     * finished replies equals iotIds.size(), the gathered list goes to setDeviceListData; with
     * three ids where one fails, the list handed over holds two entries. An empty id list sends
     * nothing, so setDeviceListData is not called.
     */
    @Override
    public void queryDeviceInfos(List<String> iotIds) {
        mQueryDeviceCount = 0;
        List<DeviceInfoQueryApi.Response> datas = new ArrayList<>();
        for (String iotId : iotIds) {
            BaseApiClient.send("/uc/getByAccountAndDev", "1.0.2", new DeviceInfoQueryApi.Request(iotId), new ApiDataCallBack<DeviceInfoQueryApi.Response>() {
                @Override
                public void onSuccess(DeviceInfoQueryApi.Response data) {
                    // The first reply to succeed, which is not necessarily the one for the first
                    // iotId, is also shown as the headline device.
                    if (0 == datas.size()) {
                        if (null != mDeviceGroupGuideView) {
                            mDeviceGroupGuideView.showDeviceInfo(data);
                        }
                    }

                    datas.add(data);

                    mQueryDeviceCount++;
                    if (mQueryDeviceCount == iotIds.size()) {
                        if (null != mDeviceGroupGuideView) {
                            mDeviceGroupGuideView.setDeviceListData(datas);
                        }
                    }
                }

                @Override
                public void onFail(int i, String s) {
                    ILog.e(TAG, "error:" + i + " message:" + s);

                    // Failures still count toward completion, so one failed lookup does not keep
                    // the list from being delivered.
                    mQueryDeviceCount++;
                    if (mQueryDeviceCount == iotIds.size()) {
                        if (null != mDeviceGroupGuideView) {
                            mDeviceGroupGuideView.setDeviceListData(datas);
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads every home, starts a room query for each one flagged as current, and shows the home
     * list when it is non-empty.
     */
    @Override
    public void queryHomeList() {
        if (null != mDeviceGroupGuideView) {
            mDeviceGroupGuideView.showLoading();
        }

        IHomeModule homeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
        if (homeModule != null) {
            homeModule.getAllHomeList(1, new ApiCallback<HomeListQueryResponse>() {
                @Override
                public void onFail(int i, String s) {
                    ILog.e(TAG, "error:" + i + " message:" + s);
                    if (null != mDeviceGroupGuideView) {
                        mDeviceGroupGuideView.hideLoading();
                    }
                }

                @Override
                public void onSuccess(HomeListQueryResponse response) {
                    boolean hasCurrentHome = false;
                    // A null response or a null data list is treated as no homes.
                    List<HomeModel> homes = (null != response && null != response.getData()) ? response.getData() : new ArrayList<HomeModel>();
                    for (HomeModel home : homes) {
                        // 判断当前家庭
                        if (home.isCurrentHome()) {
                            // Passing true keeps the room query from showing loading again; its
                            // callback hides the indicator this method showed.
                            queryRoomListFromHomeId(home.getHomeId(), true);
                            hasCurrentHome = true;
                        }
                    }
                    // Without a current home no room query runs, so loading must be hidden here or
                    // it would stay up.
                    if (!hasCurrentHome && null != mDeviceGroupGuideView) {
                        mDeviceGroupGuideView.hideLoading();
                    }
                    if (null != mDeviceGroupGuideView) {
                        // An empty home list leaves showHomeList uncalled, so the view keeps
                        // whatever it showed before.
                        if (null != response && null != response.getData() && response.getData().size() > 0) {
                            List<HomeData> list = new ArrayList<>();
                            for (HomeModel homeModel : response.getData()) {
                                list.add(new HomeData(homeModel));
                            }
                            mDeviceGroupGuideView.showHomeList(list);
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads the rooms of homeId and, on success, always calls showRoomList, passing an empty list
     * when there are none. Passing true for isOnly means the caller already showed loading.
     */
    @Override
    public void queryRoomListFromHomeId(String homeId, boolean isOnly) {
        if (!isOnly) {
            if (null != mDeviceGroupGuideView) {
                mDeviceGroupGuideView.showLoading();
            }
        }

        IRoomModule roomModule = ModuleManager.getInstance().getModule(IRoomModule.class);
        if (roomModule != null) {
            roomModule.getAllRoomListInfo(1, homeId, new ApiCallback<RoomListQueryResponse>() {
                @Override
                public void onFail(int i, String s) {
                    if (null != mDeviceGroupGuideView) {
                        mDeviceGroupGuideView.hideLoading();
                    }
                    ILog.e(TAG, "error:" + i + " message:" + s);
                }

                @Override
                public void onSuccess(RoomListQueryResponse response) {
                    if (null != mDeviceGroupGuideView) {
                        mDeviceGroupGuideView.hideLoading();

                        List<RoomData> list = new ArrayList<>();
                        if (null != response && null != response.getItems() && response.getItems().size() > 0) {
                            for (RoomModel room : response.getItems()) {
                                list.add(new RoomData(room));
                            }
                        }
                        mDeviceGroupGuideView.showRoomList(list);
                    }
                }
            });
        }
    }

    /**
     * Renames one device. Only success updates the view at the given index; a failure is only
     * logged.
     */
    @Override
    public void resetDeviceName(String iotId, String deviceName, int index) {
        IUserDeviceModule userDeviceModule = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
        if (userDeviceModule != null) {
            userDeviceModule.deviceRename(iotId, deviceName, new ApiCallback() {
                @Override
                public void onFail(int i, String s) {
                    ILog.e(TAG, "error:" + i + " message:" + s);
                }

                @Override
                public void onSuccess(Object o) {
                    if (null != mDeviceGroupGuideView) {
                        mDeviceGroupGuideView.updateDeviceName(deviceName, index);
                    }
                }
            });
        }
    }

    /**
     * Renames every device to deviceName plus a numbered suffix, one request per device, and
     * tracks replies in counts until all have come back.
     */
    @Override
    public void resetDeviceNameBatch(List<DeviceInfoQueryApi.Response> deviceList, String deviceName) {
        // Holds one entry per finished rename, success or failure; its size reaching
        // deviceList.size() marks completion.
        List counts = new ArrayList<>();

        if (null != mDeviceGroupGuideView) {
            mDeviceGroupGuideView.showLoading();
        }

        for (int i = 0; i < deviceList.size(); i++) {
            DeviceInfoQueryApi.Response response = deviceList.get(i);
            String newNickName = null;
            // Positions below ten are zero-padded: with deviceName "Lamp", index 0 gives "Lamp -
            // 01", index 8 gives "Lamp - 09" and index 9 gives "Lamp - 10".
            if (i < 9) {
                newNickName = deviceName + " - 0" + (i + 1);
            } else {
                newNickName = deviceName + " - " + (i + 1);
            }

            IUserDeviceModule userDeviceModule = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
            if (userDeviceModule != null) {
                userDeviceModule.deviceRename(response.getIotId(), newNickName, new ApiCallback() {
                    @Override
                    public void onFail(int i, String s) {
                        ILog.e(TAG, "error:" + i + " message:" + s);
                        // Inside this callback i is the error code, which shadows the loop index;
                        // it is added only to grow the count.
                        counts.add(i);
                        if (counts.size() == deviceList.size()) {
                            if (null != mDeviceGroupGuideView) {
                                mDeviceGroupGuideView.updateDeviceName(deviceName, 0);
                            }
                        }
                        // Every failed rename hides loading and shows its own error, regardless of
                        // how many replies remain.
                        if (null != mDeviceGroupGuideView) {
                            mDeviceGroupGuideView.hideLoading();
                            mDeviceGroupGuideView.showError(i + "", s);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // When this reply completes the count, the view receives the base name
                        // with index 0, not the per-device suffixed names.
                        counts.add(o);
                        if (counts.size() == deviceList.size()) {
                            if (null != mDeviceGroupGuideView) {
                                mDeviceGroupGuideView.hideLoading();
                                mDeviceGroupGuideView.updateDeviceName(deviceName, 0);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Moves the devices into homeId and roomId, then either creates a group from groupDevice or
     * goes home.
     */
    @Override
    public void updateDeviceHomeInfo(List<DeviceInfoQueryApi.Response> deviceList, String homeId, String roomId, List<DeviceInfoQueryApi.Response> groupDevice, String groupName) {
        if (null != mDeviceGroupGuideView) {
            mDeviceGroupGuideView.showLoading();
        }

        List list = new ArrayList<>();
        for (DeviceInfoQueryApi.Response response : deviceList) {
            // Only the iotId is set on each model sent to the room module.
            BaseDeviceModel baseDeviceModel = new HomeDeviceModel();
            baseDeviceModel.setIotId(response.getIotId());
            list.add(baseDeviceModel);
        }

        IRoomModule roomModule = ModuleManager.getInstance().getModule(IRoomModule.class);
        if (roomModule != null) {
            roomModule.updateDeviceHomeAndRoomInfo(homeId, roomId, list, new ApiCallback() {
                @Override
                public void onFail(int i, String s) {
                    if (null != mDeviceGroupGuideView) {
                        mDeviceGroupGuideView.hideLoading();
                    }
                    ILog.e(TAG, "error:" + i + " message:" + s);
                }

                @Override
                public void onSuccess(Object o) {
                    if (null != mDeviceGroupGuideView) {
                        // A group is made only from two or more devices with a non-empty name.
                        // addDeviceGroup is called with true so it does not show loading again,
                        // and its callback ends the flow.
                        if (null != groupDevice && groupDevice.size() > 1 && !TextUtils.isEmpty(groupName)) {
                            addDeviceGroup(true, groupDevice, groupName, homeId);
                        } else {
                            mDeviceGroupGuideView.hideLoading();
                            mDeviceGroupGuideView.openHome();
                        }
                    }
                }
            });
        }
    }
}
