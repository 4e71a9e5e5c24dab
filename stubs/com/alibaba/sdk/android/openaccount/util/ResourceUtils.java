// Stand-in for the sign-in SDK's resource lookup by name (the SDK's pages find their layouts, views and texts so).
package com.alibaba.sdk.android.openaccount.util;

import android.content.Context;
import android.util.Log;

public class ResourceUtils {
    /** 0 when there is no such resource. */
    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getRId(Context context, String name) {
        return getIdentifier(context, "id", name);
    }

    public static int getRLayout(Context context, String name) {
        return getIdentifier(context, "layout", name);
    }

    /** The same, from the application's resources. */
    public static String getString(String name) {
        return getString(com.aliyun.iot.aep.sdk.framework.AApplication.getInstance(), name);
    }

    /** "" (and a log line) when the string does not exist. */
    public static String getString(Context context, String name) {
        int id = getIdentifier(context, "string", name);
        if (id == 0) {
            Log.e("ResourceUtils", "no string " + name);
            return "";
        }
        return context.getString(id);
    }
}
