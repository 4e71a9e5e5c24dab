// Stand-in for the connection SDK's persistent (MQTT) connection: the device identity it is open for.
package com.aliyun.alink.linksdk.cmp.connect.channel;

import com.aliyun.alink.linksdk.cmp.core.base.AConnectInfo;

public class PersistentConnectInfo extends AConnectInfo {
    public String productKey;
    public String deviceName;
}
