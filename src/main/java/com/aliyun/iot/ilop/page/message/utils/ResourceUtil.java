/*
 * Resolves a string id through the application object from AApplication.getInstance().
 */
package com.aliyun.iot.ilop.page.message.utils;

import com.aliyun.iot.aep.sdk.framework.AApplication;

/**
 * Texts of the app's resources without a context at hand.
 */
public class ResourceUtil {
    public static String getString(int resId) {
        return AApplication.getInstance().getString(resId);
    }
}
