/*
 * Static get and put of strings in the "ilop_mine" preferences file. It reaches them through the
 * application instance, so it needs no Context but works only once the application exists.
 */
package com.aliyun.iot.ilop.page.mine.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.aliyun.iot.aep.sdk.framework.AApplication;

/**
 * Key-value store of the mine pages (upgrade notice texts and flags), kept in the app's SharedPreferences.
 */
public class MineSPUtils {
    public static final String SP_NAME = "ilop_mine";

    private static SharedPreferences sp() {
        return AApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply writes in the background; the new value can be read back at once.
        sp().edit().putString(key, value).apply();
    }
}
