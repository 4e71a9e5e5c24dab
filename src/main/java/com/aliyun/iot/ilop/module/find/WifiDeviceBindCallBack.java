/*
 * Receives the outcome of binding a Wi-Fi device listed in DeviceNearActivity, keeping the
 * activity, item data and list position. Failure marks the row failed, shows the generic error
 * screen and installs the Fail back, retry and feedback listeners. Success runs directly in this
 * callback, not posted to the UI thread as in NearDeviceBindCallBack. It copies the result into
 * the item, records Wi-Fi as set and refreshes the row. It then restarts the helper schedule,
 * clears the activity's bind flags and opens the device panel with a delay argument of 0.
 */
package com.aliyun.iot.ilop.module.find;

import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.component.bind.BindDeviceCallBack;
import com.aliyun.iot.component.bind.BindErrorCode;
import com.aliyun.iot.component.bind.BindResult;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.deviceadd.manager.DeviceAddManager;

public class WifiDeviceBindCallBack implements BindDeviceCallBack {
    public final DeviceNearActivity activity;
    public final DeviceFindData deviceFindData;
    public final int position;

    public WifiDeviceBindCallBack(DeviceNearActivity activity2, DeviceFindData deviceFindData2, int position2) {
        this.activity = activity2;
        this.deviceFindData = deviceFindData2;
        this.position = position2;
    }

    @Override
    public void bindFailure(BindErrorCode code) {
        ALog.d("DeviceNearActivity", "bindFailure");
        if (this.activity.mDeviceFindAdapter != null) {
            // The header count is added because adapter rows include headers; for example,
            // position 1 with one header refreshes adapter row 2.
            this.activity.mDeviceFindAdapter.notifyItemChanged(this.position + this.activity.mDeviceFindAdapter.getHeaderLayoutCount(), "PAY_LOADS_TYPE_BIND_FAIL");
        }
        // Unlike the nearby-device path, the error code is never inspected, so the generic error
        // screen is shown even when code is null or has a message.
        DeviceAddManager.getInstance().showErrorDevice(this.activity);
        DeviceAddManager.getInstance().setBackListener(new FailBackClickListener(this));
        DeviceAddManager.getInstance().setRetryListener(new FailRetryClickListener(this));
        DeviceAddManager.getInstance().setFeedbackListener(new FailFeedbackClickListener(this));
    }

    @Override
    public void bindSuccess(BindResult bindResult) {
        ALog.d("DeviceNearActivity", "bind success 0x04");
        this.deviceFindData.setIotId(bindResult.getIotId());
        this.deviceFindData.setPageUrl(bindResult.getPageRouterUrl());
        this.deviceFindData.setDeviceName(bindResult.getDn());
        this.deviceFindData.setBindSuccess(true);
        // Both flags are true here, whereas BindSuccessRunnable sets WiFiSuccess false.
        this.deviceFindData.setWiFiSuccess(true);
        // Reports the device's Wi-Fi as set, the counterpart of the NotSet status sent on the
        // nearby path without a password.
        DeviceFindUISDKHelper.getInstance().notifyWiFiStatus(bindResult.getIotId(), TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set);
        if (this.activity.mDeviceFindAdapter != null) {
            this.activity.mDeviceFindAdapter.notifyItemChanged(this.position + this.activity.mDeviceFindAdapter.getHeaderLayoutCount(), "PAY_LOADS_TYPE_DO_WIFI_SETTING");
        }
        DeviceFindUISDKHelper.getInstance().startTmpSchedule();
        // The flags are cleared before the panel opens, in the same order as the password branch
        // of BindSuccessRunnable.
        this.activity.isDoingBleOrCombloBind = false;
        this.activity.isNeedLoadCacah = true;
        this.activity.delayOpenCombloDevicePanel(bindResult, 0);
    }
}
