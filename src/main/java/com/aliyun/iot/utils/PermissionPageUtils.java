/*
 * Holds an activity and, on request, builds a settings intent addressed to this app's package.
 */
package com.aliyun.iot.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the screen where the user grants this app's permissions: the app's details page in the
 * system settings (the main settings screen where that page is missing).
 */
public class PermissionPageUtils {
    private final Activity activity;

    public PermissionPageUtils(Activity activity) {
        this.activity = activity;
    }

    public void jumpPermissionPage() {
        // The "package:" URI with the app's own package name selects this app's details page. The
        // intent is handed to AppUtils.startSystemAction together with the held activity.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        AppUtils.startSystemAction(intent, activity);
    }
}
