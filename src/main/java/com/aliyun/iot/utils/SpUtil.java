/*
 * Every helper opens the same named file from the given context, so values written through one
 * method are read back by the others. The file must hold the expected type under each key, since
 * the typed getters read it as stored.
 */
package com.aliyun.iot.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over the app's private preferences file "SpUtil" (the file the log module's
 * SpUtil reads too). put* writes in the background. clean() empties the file on logout.
 */
public class SpUtil {
    public static final String NAME = "SpUtil";

    public static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void clean(Context context) {
        // commit() writes synchronously on the caller's thread, unlike the put* methods, so the
        // file is already empty on disk when clean returns.
        getSp(context).edit().clear().commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once, so a get right after sees the new value
        // before the disk write finishes.
        getSp(context).edit().putBoolean(key, value).apply();
    }

    /** "" when the key is missing. */
    public static String getForceString(Context context, String key) {
        // A stored empty string and a missing key read the same here.
        return getSp(context).getString(key, "");
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds another type, e.g. a value
     * written through putLong.
     */
    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void putForceString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSp(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }
}
