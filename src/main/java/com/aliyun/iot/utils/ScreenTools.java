/*
 * Reads the width from the context's display metrics; the int pixel count is widened to float.
 */
package com.aliyun.iot.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenTools {
    /** The screen's width in pixels. */
    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
