/*
 * Reports connectivity by asking ConnectivityManager for the active network. A null context, a
 * missing manager or no active network all count as not connected.
 */
package com.aliyun.iot.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the phone.
 */
public class NetworkUtils {

    /** Whether the phone (the application's context) has a connected network. */
    public static boolean isNetworkConnected() {
        return isNetworkConnected(com.aliyun.iot.aep.sdk.framework.AApplication.getInstance());
    }

    /**
     * Connected here only means the active network reports isConnected(). No request is made to
     * check that a server is reachable.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
