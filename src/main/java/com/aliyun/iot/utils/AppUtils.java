/*
 * Launches system settings screens: startSystemAction is the shared path, and
 * startLocaionSourceSetting just hands it the location settings intent.
 */
package com.aliyun.iot.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * App-level helpers.
 */
public class AppUtils {
    /**
     * Opens a system screen (e.g. Wi-Fi or Bluetooth settings); where the device has no such
     * screen, the main settings screen opens instead.
     */
    public static void startSystemAction(Intent intent, Context context) {
        // Starting an activity from a context that is not an Activity, such as the application or
        // a service, needs a new task, or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent settings = new Intent(Settings.ACTION_SETTINGS);
            // Copies the flags, including any NEW_TASK added above, so the fallback starts from
            // the same context without the same failure.
            settings.setFlags(intent.getFlags());
            context.startActivity(settings);
        }
    }

    /** Opens the system's location service settings. */
    public static void startLocaionSourceSetting(Context context) {
        startSystemAction(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), context);
    }
}
