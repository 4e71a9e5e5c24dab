/*
 * Runs on the UI thread after NearDeviceBindCallBack reports a successful bind. It copies the bind
 * result into the item's DeviceFindData and then takes one of two paths. If the helper says the
 * current SSID has a password, it sends stored credentials to the device, marks the row as doing
 * Wi-Fi setting, clears the activity's bind flags and opens the device panel. Otherwise it marks
 * the row as needing Wi-Fi, hides the water view and opens the Wi-Fi setting screen, leaving
 * isDoingBleOrCombloBind set.
 */
package com.aliyun.iot.ilop.module.find;

import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.component.bind.BindResult;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.utils.PWDHelper;

public class BindSuccessRunnable implements Runnable {
    public final NearDeviceBindCallBack outer;
    public final BindResult bindResult;

    public BindSuccessRunnable(NearDeviceBindCallBack outer2, BindResult bindResult2) {
        this.outer = outer2;
        this.bindResult = bindResult2;
    }

    @Override
    public void run() {
        ALog.d("DeviceNearActivity", "bind success");
        this.outer.deviceFindData.setIotId(this.bindResult.getIotId());
        this.outer.deviceFindData.setPageUrl(this.bindResult.getPageRouterUrl());
        this.outer.deviceFindData.setDeviceName(this.bindResult.getDn());
        this.outer.deviceFindData.setBindSuccess(true);
        // WiFiSuccess starts false on this path, whereas WifiDeviceBindCallBack sets it true on
        // success.
        this.outer.deviceFindData.setWiFiSuccess(false);
        boolean wiFiSSIDHasPassword = DeviceFindUISDKHelper.getInstance().isWiFiSSIDHasPassword();
        ALog.d("DeviceNearActivity", "wiFiSSIDHasPassword->" + wiFiSSIDHasPassword);
        if (wiFiSSIDHasPassword) {
            // The phone's current SSID is read, and the password saved for it is looked up through
            // PWDHelper; both go to wifiConnect with the device MAC and the new iotId.
            String cssid = AddDeviceBiz.getInstance().getCurrentSsid(AApplication.getInstance());
            String pass = PWDHelper.getPwd(AApplication.getInstance(), cssid);
            DeviceFindUISDKHelper.getInstance().wifiConnect(this.outer.deviceFindData.getMac(), this.bindResult.getIotId(), cssid, pass);
            if (this.outer.activity.mDeviceFindAdapter != null) {
                ALog.d("DeviceNearActivity", "notifyItemChanged PAY_LOADS_TYPE_DO_WIFI_SETTING");
                // The adapter counts header rows, so the item's list position is shifted by the
                // header count; for example, position 2 with one header refreshes adapter row 3,
                // using the string as a partial-update payload.
                this.outer.activity.mDeviceFindAdapter.notifyItemChanged(this.outer.position + this.outer.activity.mDeviceFindAdapter.getHeaderLayoutCount(), "PAY_LOADS_TYPE_DO_WIFI_SETTING");
            }
            this.outer.activity.isDoingBleOrCombloBind = false;
            this.outer.activity.isNeedLoadCacah = true;
            this.outer.activity.delayOpenCombloDevicePanel(this.bindResult, 0);
            // The return keeps the no-password branch below from also running.
            return;
        }
        if (this.outer.activity.mDeviceFindAdapter != null) {
            ALog.d("DeviceNearActivity", "notifyItemChanged PAY_LOADS_TYPE_NEED_WIFI");
            this.outer.activity.mDeviceFindAdapter.notifyItemChanged(this.outer.position + this.outer.activity.mDeviceFindAdapter.getHeaderLayoutCount(), "PAY_LOADS_TYPE_NEED_WIFI");
        }
        // Passing 8 is View.GONE, so the water view is taken out of the layout as well as paused.
        this.outer.activity.mDeviceWaterView.pause();
        this.outer.activity.mDeviceWaterView.setVisibility(8);
        DeviceFindUISDKHelper.getInstance().notifyWiFiStatus(this.bindResult.getIotId(), TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet);
        this.outer.activity.showWiFiSetting(this.outer.position, this.outer.deviceFindData, this.bindResult, true);
    }
}
