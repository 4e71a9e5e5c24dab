// Stand-in for the SDK's region manager: the chosen region is read as JSON from SharedPreferences (an
// empty region while none is stored); region change listeners are kept.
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

    /** Mainland China regions have ids of the form "cn-xxx". */
    public static boolean isChinaRegion() {
        String regionId = getStoredRegion().regionId;
        return regionId != null && regionId.startsWith("cn-");
    }

    public static String getStoredMqttAddress() {
        return getStoredRegion().mqttEndpoint;
    }

    /** The stored region's short id ("" while none is stored). */
    public static String getStoredShortRegionId() {
        String id = getStoredRegion().shortRegionId;
        return id == null ? "" : id;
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
