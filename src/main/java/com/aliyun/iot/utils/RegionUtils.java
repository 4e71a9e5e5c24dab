/*
 * Restores the last stored server region as a RegionInfo2 and reads the saved app language. The
 * region is kept as JSON under SP_REGION_INFO. getStoredRegion parses it with Gson into the nested
 * Region model, then mapto copies the endpoint and id fields across.
 */
package com.aliyun.iot.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.region.RegionInfo2;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.network.BaseResponse;
import com.google.gson.Gson;

public class RegionUtils {

    public static final String TAG = "RegionUtils";

    public static final String SP_REGION_INFO = "sp_region_information";

    public static RegionInfo2 getStoredRegion() {
        ILog.d(TAG, "getStoredRegion");
        String storeregionStr = SpUtil.getForceString(AApplication.getInstance(), SP_REGION_INFO);
        Region region = null;
        Gson jsonConverter = new Gson();
        ILog.d(TAG, "getStoredRegion:" + storeregionStr);
        // For a null or empty stored string Gson yields null, and mapto then returns an empty
        // RegionInfo2 instead of null.
        region = jsonConverter.fromJson(storeregionStr, Region.class);
        return mapto(region);
    }

    public static RegionInfo2 mapto(Region region) {

        RegionInfo2 regionInfo2 = new RegionInfo2();

        // Callers always get a non-null object; its fields stay at their defaults when no region
        // was stored.
        if (region == null) {
            return regionInfo2;
        }

        regionInfo2.apiGatewayEndpoint = region.apiGatewayEndpoint;
        regionInfo2.mqttEndpoint = region.mqttEndpoint;
        regionInfo2.oaApiGatewayEndpoint = region.oaApiGatewayEndpoint;
        regionInfo2.pushChannelEndpoint = region.pushChannelEndpoint;
        regionInfo2.regionEnglishName = region.regionEnglishName;
        regionInfo2.regionId = region.regionId;

        return regionInfo2;
    }

    public static String loadAppLanguage() {
        // Reads the private Language preferences file; returns an empty string when no language
        // was saved.
        SharedPreferences sharedPreferences = AApplication.getInstance().getSharedPreferences("Language", Activity.MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "");
        ILog.d(TAG, "load language success, language:" + language);
        return language;
    }

    /**
     * Gson target for the stored JSON; its field names must match the JSON keys for the values to
     * be filled.
     */
    public static class Region extends BaseResponse {

        /**
         * api网关服务地址
         */
        public String apiGatewayEndpoint;

        /**
         * mqtt服务地址
         */
        public String mqttEndpoint;

        public String oaApiGatewayEndpoint;

        /**
         * 推送服务地址
         */
        public String pushChannelEndpoint;

        public String regionEnglishName;

        /**
         * 地区id
         */
        public String regionId;
    }
}
