// Stand-in for the thing-model SDK's local device entry: a device found on the LAN with its status (1 online).
package com.aliyun.alink.linksdk.tmp.data.devdetail;

public class DevDTO {
    public String iotId;
    public int status;
}
