/*
 * The constructor takes the home id, product key and device name and selects the sub-device unbind
 * API. No iotId is carried, so the product key and device name together must pick out the device.
 */
package com.aliyun.iot.modules.home.request;

/**
 * Unbinds a sub-device, named by its product key and device name, from the account and its home.
 */
public class UnBindSubDeviceRequest extends HomeBaseRequest {
    public static final String SUB_DEVICE_UNBIND = "/awss/subdevice/unbind";
    public static final String SUB_DEVICE_UNBIND_VERSION = "1.0.7";
    public String homeId;
    public String productKey;
    public String deviceName;

    public UnBindSubDeviceRequest(String homeId, String productKey, String deviceName) {
        this.homeId = homeId;
        this.productKey = productKey;
        this.deviceName = deviceName;
        API_PATH = SUB_DEVICE_UNBIND;
        API_VERSION = SUB_DEVICE_UNBIND_VERSION;
    }
}
