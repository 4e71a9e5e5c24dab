/*
 * Answers two separate questions and changes nothing: whether the system has a location provider
 * switched on, and whether the app already holds a location permission. Neither method prompts the
 * user.
 */
package com.aliyun.iot.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * Location service and permission checks (Wi-Fi and BLE scans need both).
 */
public class LocationUtil {
    /** True when the GPS or the network location provider is on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing manager counts as location off instead of throwing.
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** True when the app holds the fine or the coarse location permission. */
    public static boolean checkLocationCompetence(Context context) {
        // Either permission is enough, so an app granted only coarse location gets true.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
