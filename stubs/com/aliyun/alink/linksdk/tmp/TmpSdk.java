// Stand-in for the thing-model (TMP) SDK's entry point: hands out its device manager.
package com.aliyun.alink.linksdk.tmp;

import com.aliyun.alink.linksdk.tmp.api.DeviceManager;

public class TmpSdk {
    public static DeviceManager getDeviceManager() {
        return DeviceManager.getInstance();
    }
}
