/*
 * Thin wrappers over the Router. Each returns silently on a null activity, otherwise passes the
 * url and bundle to toUrl or toUrlForResult. The device panel variant first adds the device id and
 * source to the bundle.
 */
package com.aliyun.iot.utils;

import android.app.Activity;
import android.os.Bundle;

import com.aliyun.iot.aep.component.router.Router;

/**
 * Opens plugin pages and device panels through the router.
 */
public class PluginUnitUtils {
    public static final String KEY_IOT_ID = "iotId";
    public static final String KEY_SOURCE = "source";

    /**
     * No result is expected; the page is started like any routed url.
     */
    public static void OpenPluginUnit(Activity activity, String url, Bundle bundle) {
        if (activity == null) {
            return;
        }
        Router.getInstance().toUrl(activity, url, bundle);
    }

    /** Opens the plugin page at url; its result comes back to the activity under requestCode. */
    public static void OpenPluginUnit(Activity activity, String url, int requestCode, Bundle bundle) {
        if (activity == null) {
            return;
        }
        Router.getInstance().toUrlForResult(activity, url, requestCode, bundle);
    }

    /**
     * Opens the device panel at url for the device iotId; the panel's result comes back to the
     * activity under requestCode. source names the opening page (e.g. "device-panel-custom").
     */
    public static void OpenDevicePanel(Activity activity, String iotId, String url, int requestCode, Bundle bundle,
                                       String source) {
        if (activity == null) {
            return;
        }
        // A null bundle is replaced by a new one. A given bundle is changed in place, so the
        // caller's own bundle gains iotId and source, overwriting values already under those keys.
        Bundle args = bundle == null ? new Bundle() : bundle;
        args.putString(KEY_IOT_ID, iotId);
        args.putString(KEY_SOURCE, source);
        Router.getInstance().toUrlForResult(activity, url, requestCode, args);
    }
}
