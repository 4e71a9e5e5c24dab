// Stand-in for the thing-model (TMP) SDK's entry point: hands out its device manager and the application context.
package com.aliyun.alink.linksdk.tmp;

import android.content.Context;

import com.aliyun.alink.linksdk.tmp.api.DeviceManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;

public class TmpSdk {
    public static DeviceManager getDeviceManager() {
        return DeviceManager.getInstance();
    }

    public static Context getContext() {
        return AApplication.getInstance();
    }
}
