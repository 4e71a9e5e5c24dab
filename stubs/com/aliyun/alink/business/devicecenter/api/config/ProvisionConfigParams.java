// Stand-in for the provisioning SDK's options: keep the phone's Wi-Fi after SoftAP, and use one cloud token for all.
package com.aliyun.alink.business.devicecenter.api.config;

public class ProvisionConfigParams {
    public boolean ignoreSoftAPRecoverWiFi;
    public boolean enableGlobalCloudToken;
}
