/*
 * Deletes a batch of devices from one home and queries a gateway's sub-devices for the delete
 * screen. deleteDeviceList sends one unbind request per device and counts them in deleteTimes.
 * Each reply lowers the count through deleteSuccess or deleteFail, and the reply that brings it to
 * zero reports to the attached view with the devices removed so far. setHomeID must be called
 * before deleteDeviceList, which otherwise logs and returns. getSubDeviceList works on its own and
 * passes the query result straight to the view.
 */
package com.aliyun.iot.ilop.page.device.home.delete.presenter;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.delete.view.HomeDeleteActivity;
import com.aliyun.iot.ilop.page.device.home.delete.view.IHomeDeleteView;
import com.aliyun.iot.modules.api.IHomeModule;
import com.aliyun.iot.modules.api.IUserDeviceModule;
import com.aliyun.iot.modules.api.device.response.SubDeviceListQueryResponse;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;

public class HomeDeletePresenter extends IHomeDeletePresenter {
    public String homeID;
    /**
     * Counts unbind requests still waiting for a reply. It is raised once per list entry before
     * that entry's request goes out and lowered by each reply.
     */
    public volatile long deleteTimes = 0;

    /**
     * Devices whose unbind succeeded; these are handed to the view as the partial or full result.
     */
    public List<DeviceData> deleteDeviceSuccessList = new ArrayList<>();

    /**
     * Remembers that at least one request failed, until the final reply reads the flag and resets
     * it.
     */
    private boolean deleteFailed = false;
    private String deleteFailMessage;

    public static final String TAG = HomeDeleteActivity.class.getSimpleName();

    /**
     * 设备删除失败
     */
    private void deleteFail(String errorMessage) {
        ALog.e(TAG, "有设备删除失败");
        // The view is told only when the count drops to zero. deleteDeviceFail fires if any
        // request failed, whichever answers last. For example, with three devices where two succeed and the last
        // one fails, the view gets deleteDeviceFail with the two successes.
        deleteFailed = true;
        deleteFailMessage = errorMessage;
        deleteTimes--;
        if (deleteTimes <= 0) {
            // The flag is reset so the next batch starts clean. Because this reply is the last
            // one, its own error message is the one reported.
            deleteFailed = false;
            if (mPresenterView != null) {
                mPresenterView.deleteDeviceFail(deleteDeviceSuccessList, errorMessage);
            }
        }
    }

    /**
     * 设备删除成功
     */
    private void deleteSuccess(DeviceData deviceData) {
        deleteDeviceSuccessList.add(deviceData);

        deleteTimes--;
        if (deleteTimes <= 0) {
            // The flag is copied before it is reset. That way a batch whose last reply succeeds
            // still reports an earlier failure, along with the most recent failure message.
            boolean failed = deleteFailed;
            deleteFailed = false;
            if (mPresenterView != null) {
                IHomeDeleteView homeDeleteView = mPresenterView;
                if (failed) {
                    homeDeleteView.deleteDeviceFail(deleteDeviceSuccessList, deleteFailMessage);
                } else {
                    homeDeleteView.deleteDeviceSuccess(deleteDeviceSuccessList);
                }
            }
        }
    }

    /**
     * 家庭下删除主设备
     */
    private void unBindDevice(final DeviceData deviceData) {
        IHomeModule homeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
        if (homeModule != null) {
            // Main devices are unbound from the home by iotId. The request is sent only when the
            // home module is registered.
            homeModule.unBindDevice(deviceData.getIotId(), homeID, new ApiCallback<Object>() {
                @Override
                public void onFail(int code, String message) {
                    deleteFail(message);
                }

                @Override
                public void onSuccess(Object response) {
                    deleteSuccess(deviceData);
                }
            });
        }
    }

    /**
     * 家庭下删除子设备
     */
    private void unBindSubDevice(final DeviceData subDevice) {
        if (subDevice instanceof DeviceData) {
            IHomeModule homeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
            if (homeModule != null) {
                // Sub-devices are unbound by product key and device name instead of by iotId.
                homeModule.unBindSubDevice(homeID, subDevice.getProductKey(), subDevice.getDeviceName(), new ApiCallback<Object>() {

                    @Override
                    public void onFail(int code, String message) {
                        deleteFail(message);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        deleteSuccess(subDevice);
                    }
                });
            }
        } else {
            ALog.e(TAG, "unBindSubDevice Fail");
        }
    }

    @Override
    public void deleteDeviceList(List<DeviceData> deviceDataList) {
        if (homeID == null || homeID.isEmpty()) {
            ALog.e(TAG, "homeID is null or empty");
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            return;
        }
        for (int i = 0; i < deviceDataList.size(); i++) {
            deleteTimes++;
            if (deviceDataList.get(i) instanceof DeviceData) {
                DeviceData deviceData = deviceDataList.get(i);
                // Chooses the sub-device path only for owned devices on a Zigbee or other network
                // type; shared devices and every other type go through unBindDevice. For example,
                // an owner's NET_ZIGBEE bulb uses unBindSubDevice, while the same bulb with role
                // SHARED uses unBindDevice.
                if (!"SHARED".equals(deviceData.getMyRole()) &&
                        ("NET_ZIGBEE".equalsIgnoreCase(deviceData.getNetType())
                                || "NET_OTHER".equalsIgnoreCase(deviceData.getNetType()))) {
                    unBindSubDevice(deviceData);
                } else {
                    unBindDevice(deviceData);
                }
            }
        }
    }

    @Override
    public void getSubDeviceList(final DeviceData deviceData, int pageNo, int pageSize) {
        if (!(deviceData instanceof DeviceData)) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            if (mPresenterView != null) {
                // When offline, the view only shows a network-error toast and no query is made.
                mPresenterView.showToast(AApplication.getInstance().getResources().getString(R.string.component_network_exception));
            }

        } else {
            IUserDeviceModule userDeviceModule = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
            if (userDeviceModule != null) {

                // Fetches all sub-devices of the gateway by its iotId in one query. On success it
                // returns the gateway together with the list, so the view knows which parent they
                // belong to.
                userDeviceModule.subDeviceListQueryAll(deviceData.getIotId(), new ApiCallback<SubDeviceListQueryResponse>() {
                    @Override
                    public void onFail(int code, String message) {
                        if (mPresenterView != null) {
                            mPresenterView.getSubDeviceListFail(code, message);
                        }
                    }

                    @Override
                    public void onSuccess(SubDeviceListQueryResponse response) {
                        if (mPresenterView != null) {
                            mPresenterView.getSubDeviceListSuccess(deviceData, response.getList());
                        }
                    }
                });
            }
        }
    }

    //***********************************************数据get set 方法****************************************************
    public void setHomeID(String homeID) {
        this.homeID = homeID;
    }
}
