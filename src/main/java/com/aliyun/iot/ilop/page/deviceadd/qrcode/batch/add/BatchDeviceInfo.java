/*
 * Holds the result of adding one batch device in plain public fields that callers write directly;
 * the getters only read them back.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode.batch.add;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;

/**
 * One device of a batch found after the first: how its adding ended (bindType 0 waiting, 1 failed, 2 bound) and,
 * when it failed, the error code and message shown on the failure page.
 */
public class BatchDeviceInfo {
    public DeviceInfo deviceInfo;
    /**
     * Nothing here keeps the value within 0 to 2; getBindType returns whatever was stored.
     */
    public int bindType;
    public String dcErrorCode;
    public String errorMessage;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public int getBindType() {
        return bindType;
    }

    public String getDcErrorCode() {
        return dcErrorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
