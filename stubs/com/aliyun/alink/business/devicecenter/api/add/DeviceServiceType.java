// Stand-in for the provisioning SDK's services a device announces while provisioning (DEVICE_SUPPORT_SERVICE).
package com.aliyun.alink.business.devicecenter.api.add;

public enum DeviceServiceType {
    OFFLINE_OTA,
    GET_ERROR_CODE,
    BATCH_ZERO_PROVISION
}
