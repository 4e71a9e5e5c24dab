/*
 * Works out the app's language: RegionUtils holds the one chosen in the app, and when that is
 * empty or "auto" the system locale is used. switchLanguage applies a language string to a
 * Resources object, and MakeLanguageString builds such strings from a Locale.
 */
package com.aliyun.iot.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * App language helpers. Languages are written "language-COUNTRY" (e.g. "zh-CN", "en-US"). The app
 * follows the system language ("auto") until a language is chosen in the app.
 */
public class LanguageUtils {

    /** True when no app language was chosen (RegionUtils.loadAppLanguage is empty or "auto"). */
    public static boolean isAutoLanguage() {
        String language = RegionUtils.loadAppLanguage();
        return TextUtils.isEmpty(language) || "auto".equalsIgnoreCase(language);
    }

    /** True when the app shows Chinese: the chosen app language, or the system one when none was chosen. */
    public static boolean isChineseLanguage() {
        // The chosen language is a full string such as "zh-CN", while the system one is the bare
        // language code.
        String language = isAutoLanguage() ? GetSysLocale().getLanguage() : RegionUtils.loadAppLanguage();
        // A prefix test, so "zh", "zh-CN" and "zh-TW" all count; Locale.ROOT keeps the
        // lower-casing the same under every default locale.
        return language != null && language.toLowerCase(Locale.ROOT).startsWith("zh");
    }

    public static Locale GetSysLocale() {
        // Resources.getSystem() gives the system configuration, which switchLanguage on the app's
        // resources does not change.
        Configuration config = Resources.getSystem().getConfiguration();
        // Android N and later keep a list of locales, whose first entry is the preferred one.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
    }

    /** "zh-CN" for Locale.CHINA, just "fr" for a locale without country. */
    public static String MakeLanguageString(Locale locale) {
        if (locale == null) {
            return "";
        }
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage()
                : locale.getLanguage() + "-" + locale.getCountry();
    }

    /** Applies a "language-COUNTRY" language to the given resources; an empty language is ignored. */
    public static void switchLanguage(Resources resources, String language) {
        if (resources == null || TextUtils.isEmpty(language)) {
            return;
        }
        // Splits on - or _, so "zh-CN" and "zh_CN" both give Locale("zh", "CN"); any parts after
        // the second are ignored.
        String[] parts = language.split("[-_]");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        // Changes the resources' configuration in place, so strings loaded from them afterwards
        // use the new locale.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
