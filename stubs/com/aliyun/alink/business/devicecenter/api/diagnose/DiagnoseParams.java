// Stand-in for the provisioning SDK's error-diagnosis target: the device's hotspot and identity.
package com.aliyun.alink.business.devicecenter.api.diagnose;

public class DiagnoseParams {
    public String deviceSSID;
    public String productKey;
    public String deviceName;
}
