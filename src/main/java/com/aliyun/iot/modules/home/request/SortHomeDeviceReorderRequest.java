/*
 * The constructor takes the home, the device and the target position and selects the home device
 * reorder API, so the request is complete once built.
 */
package com.aliyun.iot.modules.home.request;

/**
 * Moves a device of a home to a new position (targetOrder from 0) in the home's device list.
 */
public class SortHomeDeviceReorderRequest extends HomeBaseRequest {
    public static final String HOME_DEVICE_REORDER = "/living/home/device/reorder";
    public static final String HOME_DEVICE_REORDER_VERSION = "1.0.0";
    public String homeId;
    public String iotId;
    /**
     * Not checked here against the number of devices; negative values are stored as given.
     */
    public int targetOrder;

    public SortHomeDeviceReorderRequest(String homeId, String iotId, int targetOrder) {
        this.homeId = homeId;
        this.iotId = iotId;
        this.targetOrder = targetOrder;
        API_PATH = HOME_DEVICE_REORDER;
        API_VERSION = HOME_DEVICE_REORDER_VERSION;
    }
}
