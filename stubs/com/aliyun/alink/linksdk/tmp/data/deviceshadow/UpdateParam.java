// Stand-in for the thing-model SDK's device-shadow refresh options: which parts to refresh.
package com.aliyun.alink.linksdk.tmp.data.deviceshadow;

import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;

public class UpdateParam {
    public TmpEnum.DeviceShadowUpdateType updateType;
}
