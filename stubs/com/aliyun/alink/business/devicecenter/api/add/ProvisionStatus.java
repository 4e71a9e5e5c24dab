// Stand-in for the provisioning SDK's intermediate provisioning states, each with a code and optional extra parameters.
package com.aliyun.alink.business.devicecenter.api.add;

import java.util.Map;

public class ProvisionStatus {
    public static final ProvisionStatus BLE_DEVICE_SCAN_SUCCESS = new ProvisionStatus(1, "ble device scan success", null);

    private final int code;
    private final String message;
    private final Map<String, Object> extraParams;

    public ProvisionStatus(int code, String message, Map<String, Object> extraParams) {
        this.code = code;
        this.message = message;
        this.extraParams = extraParams;
    }

    /** The same state carrying extras. */
    public ProvisionStatus with(Map<String, Object> extras) {
        return new ProvisionStatus(code, message, extras);
    }

    public int code() {
        return code;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    @Override
    public String toString() {
        return "ProvisionStatus{" + code + " " + message + " " + extraParams + "}";
    }
}
