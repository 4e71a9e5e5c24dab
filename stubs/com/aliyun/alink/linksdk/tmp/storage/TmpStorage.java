// Stand-in for the thing-model SDK's local store of known devices: the MAC of a device name, from devices.Nearby.
package com.aliyun.alink.linksdk.tmp.storage;

import devices.Nearby;

public class TmpStorage {
    private static final TmpStorage INSTANCE = new TmpStorage();

    public static TmpStorage getInstance() {
        return INSTANCE;
    }

    public String getMacByDn(String deviceName) {
        for (Nearby.Device device : Nearby.all()) {
            if (device.deviceName.equals(deviceName)) {
                return device.mac;
            }
        }
        return null;
    }

    /** This store keeps no local group info (the group panel finds members through devices.Nearby): nothing to clear. */
    public void clearGroupInfo(String groupId) {
    }
}
