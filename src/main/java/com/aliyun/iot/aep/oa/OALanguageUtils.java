/*
 * Builds a copy of the base configuration with OALanguageHelper's locale and returns a context
 * made from it; the account pages call this from attachBaseContext.
 */
package com.aliyun.iot.aep.oa;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Gives the account pages a context in the language set through OALanguageHelper.
 */
public class OALanguageUtils {

    /** Wraps base so its resources resolve in OALanguageHelper's locale. */
    public static Context attachBaseContext(Context base) {
        if (base == null) {
            return null;
        }
        // Copied, so the base context's own configuration is left unchanged.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(OALanguageHelper.getLocale());
        return base.createConfigurationContext(config);
    }
}
