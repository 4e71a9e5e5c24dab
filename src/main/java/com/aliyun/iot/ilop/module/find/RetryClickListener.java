/*
 * Handles retry on the nearby-device bind error screen by closing that screen, then rerunning the
 * bind one second later through RetryDelayRunnable.
 */
package com.aliyun.iot.ilop.module.find;

import android.view.View;

import com.aliyun.iot.deviceadd.manager.DeviceAddManager;

public class RetryClickListener implements View.OnClickListener {
    public final NearDeviceBindCallBack outer;

    public RetryClickListener(NearDeviceBindCallBack outer2) {
        this.outer = outer2;
    }

    @Override
    public void onClick(View v) {
        DeviceAddManager.getInstance().closeActivity();
        // The delay gives closeActivity time to act before the bind is started again.
        v.postDelayed(new RetryDelayRunnable(this), 1000);
    }
}
