/*
 * Plain public fields naming the sub-device by product key and device name, next to its join
 * status.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode.entity;

/**
 * The gateway's thing/topo/add/status message: status 0 when the sub-device joined.
 */
public class ZigbeeBindResult {
    public int status;
    public String subDeviceName;
    public String subProductKey;
}
