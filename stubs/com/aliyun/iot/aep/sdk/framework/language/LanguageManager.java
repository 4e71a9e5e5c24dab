// Stand-in for the SDK's language manager: the app language chosen by the user is read from the
// "Language" preferences ("language" = e.g. "en-US"); contexts are wrapped to use that locale.
package com.aliyun.iot.aep.sdk.framework.language;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.iot.aep.sdk.framework.AApplication;

import java.util.Locale;

public class LanguageManager {
    public static final String TAG = "LanguageManager";
    private static String sLanguage;

    /** Loads the stored choice; without one the system locale is the app language. */
    public static void initAppLanguage() {
        sLanguage = storedLanguage(AApplication.getInstance());
        if (TextUtils.isEmpty(sLanguage)) {
            Locale locale = Locale.getDefault();
            sLanguage = locale.getLanguage() + "-" + locale.getCountry();
        }
        Log.d(TAG, "app language " + sLanguage);
    }

    /** Called after the user picked another language: reloads the choice. */
    public static void handleLanguageChanged() {
        initAppLanguage();
    }

    public static String getAppLanguage() {
        if (sLanguage == null) {
            initAppLanguage();
        }
        return sLanguage;
    }

    /** Returns base itself when no language was chosen in the app. */
    public static Context replaceLanguage(Context base) {
        String language = storedLanguage(base);
        if (TextUtils.isEmpty(language)) {
            return base;
        }
        String[] parts = language.split("[-_]");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    private static String storedLanguage(Context context) {
        return context == null ? null
                : context.getSharedPreferences("Language", Context.MODE_PRIVATE).getString("language", null);
    }

    public static void resetForTests() {
        sLanguage = null;
    }
}
