/*
 * Removes one device's entry from the private "ota_offline" preferences file. The key joins
 * productKey and deviceName with "_", e.g. "pk" and "dev" give "pk_dev", and apply() writes in the
 * background.
 */
package com.aliyun.iot.utils;

import android.content.Context;

import com.aliyun.iot.aep.sdk.framework.AApplication;

/**
 * Offline firmware-update info kept per device (product key and device name) until the device is online again.
 */
public class OtaOfflineHelper {
    private static final String PREFS = "ota_offline";

    public static void clearOtaOfflineInfo(String productKey, String deviceName) {
        AApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .remove(productKey + "_" + deviceName).apply();
    }
}
