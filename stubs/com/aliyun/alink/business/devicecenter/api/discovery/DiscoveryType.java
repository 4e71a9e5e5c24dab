// Stand-in for the provisioning SDK's discovery kinds; getType() is the number the app stores in DeviceFindData.type.
package com.aliyun.alink.business.devicecenter.api.discovery;

public enum DiscoveryType {
    LOCAL_ONLINE_DEVICE(0),
    CLOUD_ENROLLEE_DEVICE(1),
    SOFT_AP_DEVICE(2),
    BLE_ENROLLEE_DEVICE(3),
    COMBO_SUBTYPE_0X03_DEVICE(4),
    COMBO_SUBTYPE_0X04_DEVICE(5);

    private final int type;

    DiscoveryType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
