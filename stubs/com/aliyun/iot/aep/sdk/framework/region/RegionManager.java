// Stand-in for the SDK's region manager: the chosen region is kept as JSON in SharedPreferences;
// storeRegion (the stand-in's own call, what the region choice does) saves it and tells the listeners.
package com.aliyun.iot.aep.sdk.framework.region;

import android.content.Context;
import android.content.SharedPreferences;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegionManager {
    private static final String PREFS = "region_manager";
    private static final String KEY_REGION = "stored_region";
    private static final List<IRegionChangeListener> sListeners = new CopyOnWriteArrayList<>();

    public interface IRegionChangeListener {
        void onRegionChange(RegionInfo2 regionInfo);
    }

    /** An empty region (null regionId) when none was chosen yet. */
    public static RegionInfo2 getStoredRegion() {
        String json = prefs().getString(KEY_REGION, null);
        return json == null ? new RegionInfo2() : new Gson().fromJson(json, RegionInfo2.class);
    }

    public static void storeRegion(RegionInfo2 region) {
        prefs().edit().putString(KEY_REGION, new Gson().toJson(region)).apply();
        for (IRegionChangeListener listener : sListeners) {
            listener.onRegionChange(region);
        }
    }

    /** Mainland China regions have ids of the form "cn-xxx". */
    public static boolean isChinaRegion() {
        String regionId = getStoredRegion().regionId;
        return regionId != null && regionId.startsWith("cn-");
    }

    public static String getStoredMqttAddress() {
        return getStoredRegion().mqttEndpoint;
    }

    public static void registerRegionChangeListener(IRegionChangeListener listener) {
        if (listener != null) {
            sListeners.add(listener);
        }
    }

    private static SharedPreferences prefs() {
        return AApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void resetForTests() {
        sListeners.clear();
    }
}
