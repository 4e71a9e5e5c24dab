/*
 * Classifies account text with the platform's e-mail pattern as a whole-string match, so a plain
 * phone number or text with surrounding spaces returns false.
 */
package com.aliyun.iot.utils;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Tells e-mail addresses from phone numbers in the account fields.
 */
public class MailHelper {

    /** True for text shaped like an e-mail address ("name@host.tld"); false for null or empty. */
    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
