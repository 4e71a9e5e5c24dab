// Stand-in for the provisioning SDK's device-token listener: the bind token a device on the LAN gives, or why not.
package com.aliyun.alink.business.devicecenter.api.discovery;

public interface IOnDeviceTokenGetListener {
    void onSuccess(String token);

    void onFail(String reason);
}
