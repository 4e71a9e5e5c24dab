/*
 * The constructor selects the shared-device reorder API; the caller then sets iotId and
 * targetOrder.
 */
package com.aliyun.iot.modules.device.request;

/**
 * Moves a device shared with this account to another place (0-based) among the shared devices.
 */
public class ShareDeviceReorderRequest extends DeviceBaseRequest {
    public static final String PATH = "/living/user/device/shared/reorder";
    public static final String VERSION = "1.0.0";

    public String iotId;
    /**
     * Defaults to 0, the first place, when setTargetOrder is not called; no bounds check is made
     * here.
     */
    public int targetOrder;

    public ShareDeviceReorderRequest() {
        API_PATH = PATH;
        API_VERSION = VERSION;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setTargetOrder(int targetOrder) {
        this.targetOrder = targetOrder;
    }
}
