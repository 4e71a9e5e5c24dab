/*
 * Carries the result code and iotId of a finished update as an EventBus event; OTAUpdateActivity
 * posts it with code 200.
 */
package com.aliyun.iot.ilop.page.ota.bean;

/**
 * Event posted when a device's firmware update has finished; the update pages close on it.
 */
public class OTAUpdateInfo {
    public int code;
    public String iotId;

    public OTAUpdateInfo(int code, String iotId) {
        this.code = code;
        this.iotId = iotId;
    }
}
