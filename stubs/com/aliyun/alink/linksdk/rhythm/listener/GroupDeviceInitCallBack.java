// Stand-in for the rhythm SDK's group set-up callback (group device list loaded or not).
package com.aliyun.alink.linksdk.rhythm.listener;

public interface GroupDeviceInitCallBack {
    void initSuccess();

    void initFailure(String message);
}
