/*
 * Handles the feedback button of the error screen after a nearby-device bind fails. It resets the
 * activity's bind flags and restarts the helper schedule, then opens feedback for the failed
 * device.
 */
package com.aliyun.iot.ilop.module.find;

import android.view.View;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;

public class FeedbackClickListener implements View.OnClickListener {
    public final NearDeviceBindCallBack outer;

    public FeedbackClickListener(NearDeviceBindCallBack outer2) {
        this.outer = outer2;
    }

    @Override
    public void onClick(View v) {
        this.outer.activity.isDoingBleOrCombloBind = false;
        this.outer.activity.isNeedLoadCacah = true;
        DeviceFindUISDKHelper.getInstance().startTmpSchedule();
        ALog.d("DeviceNearActivity", "setFeedbackListener");
        // The product key and device name come from the item held by NearDeviceBindCallBack.
        DeviceFindUISDKHelper.getInstance().openFeedBack(this.outer.activity, this.outer.deviceFindData.getProductKey(), this.outer.deviceFindData.getDeviceName());
    }
}
