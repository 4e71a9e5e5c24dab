// Stand-in for the SDK's configuration store: string values kept in the app's SharedPreferences
// ("aconfigure"), read and written by key.
package com.aliyun.iot.aep.sdk.framework.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.aliyun.iot.aep.sdk.framework.AApplication;

public class AConfigure {
    private static final String PREFS = "aconfigure";
    private static final AConfigure INSTANCE = new AConfigure();
    private Context mContext;

    public static AConfigure getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void updateSpConfig(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** Null when nothing is stored under the key. */
    public String getSpConfig(String key) {
        return prefs().getString(key, null);
    }

    private SharedPreferences prefs() {
        Context context = mContext != null ? mContext : AApplication.getInstance();
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void resetForTests() {
        INSTANCE.mContext = null;
    }
}
