/*
 * Each getInstance call builds a new Env from the preferences as they are at that moment. The
 * constructor copies the four values once, so an instance never sees later writes. Missing keys
 * read as not switched, with empty environment strings.
 */
package com.aliyun.iot.debug;

import android.content.Context;
import android.content.SharedPreferences;

import com.aliyun.iot.aep.sdk.framework.AApplication;

/**
 * Server environment picked on a debug build, read at SDK start (SDKHelper): when switched, the
 * API, plugin (bone) and product environments given here replace the defaults. Kept in the
 * preferences file "debug_env" (keys switched, apiEnv, boneEnv, productEnv).
 */
public class Env {
    public static final String PREFS = "debug_env";

    private final boolean switched;
    private final String apiEnv;
    private final String boneEnv;
    private final String productEnv;

    /**
     * Reads all four keys at once and keeps no reference to the preferences, so this class never
     * writes the choice back.
     */
    public Env(SharedPreferences sp) {
        switched = sp.getBoolean("switched", false);
        apiEnv = sp.getString("apiEnv", "");
        boneEnv = sp.getString("boneEnv", "");
        productEnv = sp.getString("productEnv", "");
    }

    /** The stored choice, or null before the application exists. */
    public static Env getInstance() {
        Context context = AApplication.getInstance();
        return context == null ? null : new Env(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE));
    }

    public boolean isSwitched() {
        return switched;
    }

    public String getApiEnv() {
        return apiEnv;
    }

    public String getBoneEnv() {
        return boneEnv;
    }

    public String getProductEnv() {
        return productEnv;
    }
}
