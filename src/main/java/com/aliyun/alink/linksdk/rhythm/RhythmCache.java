/*
 * Stores one JSON string per group id in a single private preferences file; saveDeviceList
 * overwrites the entry for the group, and getDeviceList parses it back with fastjson.
 */
package com.aliyun.alink.linksdk.rhythm;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.rhythm.bean.DeviceData;

import java.util.List;

/**
 * Keeps the device list of each control group as JSON in private preferences, so a group rhythm
 * can start before the cloud answers.
 */
public class RhythmCache {
    public static final String SP_NAME = "rhythm_group_devices";

    /**
     * Null when nothing was saved for the group.
     */
    public static List<DeviceData> getDeviceList(Context context, String groupId) {
        String json = sp(context).getString(groupId, null);
        return json == null ? null : JSON.parseArray(json, DeviceData.class);
    }

    public static void saveDeviceList(Context context, String groupId, List<DeviceData> list) {
        // apply() updates the in-memory preferences at once and writes to disk later, so a
        // getDeviceList right after already sees this list.
        sp(context).edit().putString(groupId, JSON.toJSONString(list)).apply();
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
