/*
 * The constructor aims the inherited path and version at the nickname API. iotId picks the device
 * and nickName is the new name, both set by the caller.
 */
package com.aliyun.iot.modules.device.request;

/**
 * Renames a device (its nickname).
 */
public class DeviceRenameRequest extends DeviceBaseRequest {
    public static final String PATH = "/uc/setDeviceNickName";
    public static final String VERSION = "1.0.6";

    public String iotId;
    public String nickName;

    public DeviceRenameRequest() {
        API_PATH = PATH;
        API_VERSION = VERSION;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
