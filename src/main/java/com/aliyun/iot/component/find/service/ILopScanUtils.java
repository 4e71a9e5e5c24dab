/*
 * Reads the switch from a private preferences file named SP_NAME, under KEY_FIND, through the
 * application instance, so callers need no Context of their own.
 */
package com.aliyun.iot.component.find.service;

import android.content.Context;

import com.aliyun.iot.aep.sdk.framework.AApplication;

/**
 * The "find nearby devices" switch: when on, pages scan for devices waiting to be added.
 */
public class ILopScanUtils {
    public static final String SP_NAME = "ilop_find_setting";
    public static final String KEY_FIND = "find_device_switch";

    /** The switch's state; on until the user turns it off. */
    public static boolean querFindSetting() {
        return AApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_FIND, true);
    }
}
