/*
 * Runs widget work off the main thread through JobIntentService. Callers enqueue an intent.
 * onHandleWork stores the device list as JSON in private SharedPreferences, then asks the widget
 * helper to refresh, so the widgets read the list written just before.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetDevice;
import com.aliyun.iot.utils.AppWidgetHelper;

import java.util.ArrayList;

/**
 * Background work of the device widget. "GETDEVICELIST" (list in the bundle "DEVICELIST") keeps the widget's
 * devices and switches for the home screen and asks the app's widgets to redraw.
 */
public class SmallComponentControlDeviceService extends JobIntentService {
    public static final String TAG = "SmallComponentControlDeviceService";
    /**
     * JobIntentService needs the same job ID on every enqueue for this class.
     */
    public static final int JOB_ID = 1589006969;
    public static final String SP_NAME = "ilop_mine_device_widget";
    public static final String KEY_DEVICES = "devices";

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SmallComponentControlDeviceService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String action = intent.getStringExtra("KEY");
        // Actions other than "GETDEVICELIST" are only logged.
        Log.d(TAG, "onHandleWork: " + action);
        if ("GETDEVICELIST".equals(action)) {
            Bundle bundle = intent.getBundleExtra("DEVICELIST");
            // A missing bundle or list becomes an empty list, so such an intent clears the stored
            // devices instead of keeping the old ones.
            ArrayList<AppWidgetDevice> devices = null == bundle ? null : bundle.<AppWidgetDevice>getParcelableArrayList("DEVICELIST");
            getSharedPreferences(SP_NAME, MODE_PRIVATE).edit()
                    .putString(KEY_DEVICES, JSON.toJSONString(null == devices ? new ArrayList<>() : devices)).apply();
            AppWidgetHelper.getInstance(this).refresh();
        }
    }
}
