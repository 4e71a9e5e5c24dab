/*
 * Sets the app's display language: once LanguageManager initialises or handles a change, a
 * language string is chosen and applied to the application's Resources through LanguageUtils,
 * while initOALanguage separately passes the current configuration locale to OALanguageHelper.
 */
package com.aliyun.iot.utils.language;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.aliyun.iot.aep.oa.OALanguageHelper;
import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.language.LanguageManager;
import com.aliyun.iot.utils.LanguageUtils;

public class LanguageHelper {
    public static final String TAG = "LanguageUtils";
    public static void initLanguage() {
        LanguageManager.initAppLanguage();
        setLanguageEnvConfig();
    }

    public static void initOALanguage() throws Exception {
        Resources resources = AApplication.getInstance().getResources();
        Configuration configuration = resources.getConfiguration();
        // A null configuration leaves the OA language code unchanged instead of failing when
        // reading the locale.
        if (configuration == null) {
            return;
        }
        OALanguageHelper.setLanguageCode(configuration.locale);
    }

    public static void handleLanguageChanged() {
        LanguageManager.handleLanguageChanged();
        setLanguageEnvConfig();
    }

    public static void setLanguageEnvConfig() {
        // Automatic mode follows the system locale; otherwise the language held by IoTSmart is
        // used.
        String language = LanguageUtils.isAutoLanguage()
                ? LanguageUtils.MakeLanguageString(LanguageUtils.GetSysLocale())
                : IoTSmart.getLanguage();
        switchLanguage(language);
    }

    public static void switchLanguage(String language) {
        Resources resources = AApplication.getInstance().getResources();
        LanguageUtils.switchLanguage(resources, language);
    }

}
