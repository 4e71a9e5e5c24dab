// Stand-in for the provisioning SDK's intermediate provisioning states, each with a code and optional extra parameters.
// As in the SDK the states are singletons (the app compares some by identity); fill() puts a state's message and extras
// on the singleton before it is sent.
package com.aliyun.alink.business.devicecenter.api.add;

import java.util.Map;

public class ProvisionStatus {
    public static final ProvisionStatus BLE_DEVICE_SCAN_SUCCESS = new ProvisionStatus(1, "ble device scan success", null);
    public static final ProvisionStatus BLE_DEVICE_SCAN_NO_RESULT = new ProvisionStatus(2, "ble device not found", null);
    public static final ProvisionStatus SAP_NEED_USER_TO_CONNECT_DEVICE_AP = new ProvisionStatus(3, "connect to the device hotspot", null);
    public static final ProvisionStatus SAP_NEED_USER_TO_RECOVER_WIFI = new ProvisionStatus(4, "rejoin the Wi-Fi", null);
    public static final ProvisionStatus PAP_PROVISION_RECOVER_WIFI_FAILED = new ProvisionStatus(5, "could not rejoin the Wi-Fi", null);
    public static final ProvisionStatus PAP_PROVISION_FOUND_CONN_DEV = new ProvisionStatus(6, "device joined the phone hotspot", null);
    public static final ProvisionStatus QR_PROVISION_READY = new ProvisionStatus(7, "", null);
    public static final ProvisionStatus DEVICE_SUPPORT_SERVICE = new ProvisionStatus(8, "device services", null);

    private final int code;
    private String message;
    private Map<String, Object> extraParams;

    public ProvisionStatus(int code, String message, Map<String, Object> extraParams) {
        this.code = code;
        this.message = message;
        this.extraParams = extraParams;
    }

    /** The same state carrying extras. */
    public ProvisionStatus with(Map<String, Object> extras) {
        return new ProvisionStatus(code, message, extras);
    }

    /** Sets message and extras on this state itself and returns it. */
    public synchronized ProvisionStatus fill(String message, Map<String, Object> extras) {
        this.message = message;
        this.extraParams = extras;
        return this;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    @Override
    public String toString() {
        return "ProvisionStatus{" + code + " " + message + " " + extraParams + "}";
    }
}
