/*
 * A field-only event; its three strings are public and unchecked.
 */
package com.aliyun.iot.event;

/**
 * Bus event about a device's binding, posted when the cloud pushes a binding change (bindType
 * "Unbind" when the device was removed from the account).
 */
public class DeviceStatusMessage {
    public String type;
    public String bindType;
    public String iotId;
}
