// Stand-in for the provisioning SDK's batch discovery parameters: the provisioned device and the product to look for.
package com.aliyun.alink.business.devicecenter.api.add;

public class BatchDiscoveryParams {
    public String productKey;
    public String deviceName;
    public String enrolleeProductKey;
}
