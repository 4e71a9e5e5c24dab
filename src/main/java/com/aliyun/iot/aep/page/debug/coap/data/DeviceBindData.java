/*
 * Plain holder with public fields; toString builds the picker label, because ArrayAdapter shows
 * each item's toString.
 */
package com.aliyun.iot.aep.page.debug.coap.data;

/**
 * One bound device of the account, as the device group query lists it.
 */
public class DeviceBindData {
    public String iotId;
    public String productKey;
    public String deviceName;
    public String nickName;

    /** The name shown in the device picker. */
    @Override
    public String toString() {
        // Example: nickName "Lamp" and productKey "a1b" give "Lamp (a1b)"; with a null or empty
        // nickName, deviceName is used.
        return (nickName == null || nickName.isEmpty() ? deviceName : nickName) + " (" + productKey + ")";
    }
}
