/*
 * Asks this app's home-screen widget providers to redraw by sending each one an explicit
 * APPWIDGET_UPDATE broadcast that carries its widget ids. One helper is kept per application
 * through getInstance, and it holds only the application context. refresh(String) targets a single
 * provider by class name, while refresh() walks every installed provider and keeps those of this
 * package.
 */
package com.aliyun.iot.utils;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;

/**
 * Home-screen widgets of this app: refresh() asks each of the app's widget providers to redraw
 * its widgets (e.g. after login or logout changes what they show).
 */
public class AppWidgetHelper {
    private static AppWidgetHelper instance;

    public final Context context;

    public AppWidgetHelper(Context context) {
        // Keeps only the application context, so holding the helper in a static field does not
        // keep an activity alive.
        this.context = context.getApplicationContext();
    }

    /** The helper of this context's application (a new application, as in each test, gets a new one). */
    public static synchronized AppWidgetHelper getInstance(Context context) {
        // Compared by identity with the caller's application context.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppWidgetHelper(context);
        }
        return instance;
    }

    /** Asks one of the app's widget providers (by class name) to redraw its widgets. */
    public void refresh(String providerClassName) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return;
        }
        // The class name is resolved within this app's package, so a provider of another app
        // cannot be reached this way.
        android.content.ComponentName provider = new android.content.ComponentName(context, providerClassName);
        int[] ids = manager.getAppWidgetIds(provider);
        // No placed widgets means nothing to redraw, so no broadcast is sent.
        if (ids == null || ids.length == 0) {
            return;
        }
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(provider);
        // These ids are what the provider's update handler receives, so only the widgets it
        // actually has are redrawn.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    public void refresh() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return;
        }
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            // getInstalledProviders lists the providers of every app, so those of other packages
            // are skipped.
            if (!context.getPackageName().equals(info.provider.getPackageName())) {
                continue;
            }
            int[] ids = manager.getAppWidgetIds(info.provider);
            if (ids == null || ids.length == 0) {
                continue;
            }
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.setComponent(info.provider);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(intent);
        }
    }
}
