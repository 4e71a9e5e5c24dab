// Stand-in for the thing-model SDK's constants: channel strategy, QoS, shadow update type, Wi-Fi status and net types.
package com.aliyun.alink.linksdk.tmp.utils;

import java.util.List;

public class TmpEnum {
    public enum ChannelStrategy {
        LOCAL_CHANNEL_FIRST, LOCAL_CHANNEL_ONLY, CLOUD_CHANNEL_ONLY
    }

    public enum QoSLevel {
        QoS_NON
    }

    public enum DeviceShadowUpdateType {
        UPDATE_OPTION_ALL_TYPE_EXCEPT_WIFISTATUS
    }

    public enum DeviceWifiStatus {
        DeviceWifiStatus_NotSet(0), DeviceWifiStatus_Setting(1), DeviceWifiStatus_Set(2);

        private final int value;

        DeviceWifiStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DeviceNetType {
        NET_WIFI(1), NET_ETHERNET(2), NET_CELLULAR(4), NET_BT(8), NET_ZIGBEE(16);

        private final int value;

        DeviceNetType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The bit mask of the net type names in netTypes; unknown names add nothing. */
        public static int formatDeviceNetType(List netTypes) {
            int mask = 0;
            for (Object name : netTypes) {
                for (DeviceNetType type : values()) {
                    if (type.name().equals(String.valueOf(name))) {
                        mask |= type.value;
                    }
                }
            }
            return mask;
        }
    }
}
