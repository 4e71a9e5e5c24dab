/*
 * Request that unbinds the current account from one device; UserDeviceModule.delShareDevice sends
 * it. The constructor sets the unbind path and its version.
 */
package com.aliyun.iot.modules.device.request;

public class UCUnbindAccountAndDevRequest extends DeviceBaseRequest {
    public static final String UC_UNBIND_ACCOUNT_AND_DEV = "/uc/unbindAccountAndDev";
    public static final String UC_UNBIND_ACCOUNT_AND_DEV_VERSION = "1.0.7";

    /**
     * The only payload field; it stays null until setIotId is called.
     */
    public String iotId;

    public UCUnbindAccountAndDevRequest(){
        API_PATH = UC_UNBIND_ACCOUNT_AND_DEV;
        API_VERSION = UC_UNBIND_ACCOUNT_AND_DEV_VERSION;
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

}
