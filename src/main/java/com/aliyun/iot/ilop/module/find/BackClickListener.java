/*
 * Handles the back button of the error screen shown after a nearby-device bind fails: it restarts
 * the find helper's schedule, clears isDoingBleOrCombloBind and sets isNeedLoadCacah on the
 * activity.
 */
package com.aliyun.iot.ilop.module.find;

import android.view.View;

import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;

public class BackClickListener implements View.OnClickListener {
    public final NearDeviceBindCallBack outer;

    public BackClickListener(NearDeviceBindCallBack outer2) {
        this.outer = outer2;
    }

    @Override
    public void onClick(View v) {
        DeviceFindUISDKHelper.getInstance().startTmpSchedule();
        this.outer.activity.isDoingBleOrCombloBind = false;
        this.outer.activity.isNeedLoadCacah = true;
    }
}
