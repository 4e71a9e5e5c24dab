// Stand-in for the provisioning SDK's batch discovery listener: devices found, or why the search failed.
package com.aliyun.alink.business.devicecenter.api.discovery;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

import java.util.List;

public interface IDiscovery {
    void onDeviceFound(DiscoveryType discoveryType, List<DeviceInfo> list);

    void onFail(DCErrorCode errorCode);
}
