/*
 * Reads the app's own PackageInfo from the package manager.
 */
package com.aliyun.iot.ilop.page.mine.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the phone and the installed app.
 */
public class MobileUtil {

    /** The app's own package info; an empty one if the package manager does not know it. */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A blank PackageInfo has a null versionName and a versionCode of zero, so callers get
            // these defaults instead of an exception.
            return new PackageInfo();
        }
    }
}
