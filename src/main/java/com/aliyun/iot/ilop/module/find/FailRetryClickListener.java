/*
 * Handles retry on the Wi-Fi bind error screen by closing that screen, then rerunning the bind one
 * second later through FailRetryDelayRunnable.
 */
package com.aliyun.iot.ilop.module.find;

import android.view.View;

import com.aliyun.iot.deviceadd.manager.DeviceAddManager;

public class FailRetryClickListener implements View.OnClickListener {
    public final WifiDeviceBindCallBack outer;

    public FailRetryClickListener(WifiDeviceBindCallBack outer2) {
        this.outer = outer2;
    }

    @Override
    public void onClick(View v) {
        DeviceAddManager.getInstance().closeActivity();
        // The delay gives closeActivity time to act before the bind is started again.
        v.postDelayed(new FailRetryDelayRunnable(this), 1000);
    }
}
