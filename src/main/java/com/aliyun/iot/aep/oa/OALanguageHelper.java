/*
 * Holds one process-wide Locale in a volatile field, starting as the default locale when the class
 * loads; setLanguageCode ignores null, so the last non-null value stays.
 */
package com.aliyun.iot.aep.oa;

import java.util.Locale;

/**
 * Language of the account (sign-in and registration) pages; set from the app's configuration
 * at start-up and on language changes.
 */
public class OALanguageHelper {
    private static volatile Locale locale = Locale.getDefault();

    public static void setLanguageCode(Locale languageLocale) {
        if (languageLocale != null) {
            locale = languageLocale;
        }
    }

    public static Locale getLocale() {
        return locale;
    }
}
