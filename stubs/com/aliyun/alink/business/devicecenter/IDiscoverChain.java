// Stand-in for the provisioning SDK's discovery chain: one way of finding devices, started and stopped by discovery.
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;

public interface IDiscoverChain {
    void startDiscover(IDeviceDiscoveryListener discoveryListener);

    void stopDiscover();
}
