/*
 * Shows the toast through the application object, so no Activity is needed; null or empty text
 * returns before any toast is made.
 */
package com.aliyun.iot.ilop.page.message.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.aliyun.iot.aep.sdk.framework.AApplication;

/**
 * Short toast of the message centre; an empty text shows nothing.
 */
public class MToast {
    public static void showToast(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(AApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
