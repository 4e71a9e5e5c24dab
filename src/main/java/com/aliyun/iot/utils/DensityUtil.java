/*
 * Converts between dp, sp and pixels and reads screen sizes for a Context. Both dp and sp
 * conversions go through findScale, which rounds the device factor up to a fixed bucket, so
 * results follow the bucket rather than the exact density. Screen sizes come from getDisplay,
 * which prefers an Activity's window manager. The real sizes cover the whole panel, while
 * getScreenWidth and getScreenHeight use the metrics available to the app.
 */
package com.aliyun.iot.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DensityUtil {

    /**
     * 根据手机的分辨率将dp(像素) 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest integer: 10 dp at
        // scale 3.0 gives (int)(30.5) = 30, and 10.2 dp gives (int)(31.1) = 31.
        return (int) (dpValue * getScale(context) + 0.5f);
    }

    public static Display getDisplay(Context context) {
        WindowManager windowManager = null;
        // An Activity supplies its own window manager; any other Context falls back to the system
        // service, and null is returned if that yields none.
        if (context instanceof Activity) {
            windowManager = ((Activity) context).getWindowManager();
        } else {
            windowManager = (WindowManager) context.getSystemService(
                    Context.WINDOW_SERVICE);
        }
        if (windowManager != null) {
            return windowManager.getDefaultDisplay();
        } else {
            return null;
        }
    }

    /**
     * difference between getRealHeight and getScreenHeight is whether bottom navigation bar is consdiered in height value
     * getScreenHeight<=getRealHeight
     * @param context
     * @return
     */
    public static int getRealHeight(Context context) {
        int realHeight = 0;
        Display display = getDisplay(context);
        int sdk = Build.VERSION.SDK_INT;
        // From API 17, getRealMetrics gives the full panel size; API 14 to 16 call getRawHeight by
        // reflection, and below API 14 the result stays 0.
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            realHeight = dm.heightPixels;
        } else if (sdk>= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                realHeight = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                // If the reflective call fails, the visible height from getScreenHeight is used
                // instead.
                realHeight = getScreenHeight(context);
            }
        }
        return realHeight;
    }

    /**
     * difference between getRealWidth and getScreenWidth is whether bottom navigation bar is consdiered in width value
     * getScreenWidth<=getRealWidth
     * @param context
     * @return
     */
    public static int getRealWidth(Context context) {
        int realWidth = 0;
        Display display = getDisplay(context);

        int sdk = Build.VERSION.SDK_INT;
        // Same three-way API split as getRealHeight, also leaving 0 below API 14.
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            realWidth = dm.widthPixels;
        } else if (sdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                realWidth = (Integer) mGetRawW.invoke(display);
            } catch (Exception e) {
                realWidth = getScreenWidth(context);
            }
        }
        return realWidth;
    }

    /**
     * 根据手机的分辨率将px(像素) 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Example: 90 px at scale 3.0 gives (int)(30 + 0.5) = 30 dp.
        return (int) (pxValue / getScale(context) + 0.5f);
    }

    public static float getScale(Context context) {
        // Uses density, which is not affected by the user's font scale, for dp conversions.
        return findScale(context.getResources().getDisplayMetrics().density);
    }

    /**
     * Rounds a density up to the next bucket: 0.75 becomes 1.0, 1.3 becomes 1.5 and 2.625 becomes
     * 3.0; values above 3.0 pass through unchanged.
     */
    public static float findScale(float scale) {
        if (scale <= 1) {
            return 1.0f;
        }
        if (scale <= 1.5) {
            return 1.5f;
        }
        if (scale <= 2.0) {
            return 2.0f;
        }
        if (scale <= 3.0) {
            return 3.0f;
        }
        return scale;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics reports the area available to the app, which is why this can be smaller than
        // getRealWidth.
        getDisplay(context).getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        getDisplay(context).getMetrics(dm);
        return dm.heightPixels;
    }

    public static int px2sp(Context context, float pxValue) {
        // Same formula as px2dip, but based on scaledDensity, which includes the user's font scale.
        return (int) (pxValue / findScale(context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // Example: a font scale that makes scaledDensity 3.3 leaves it unbucketed, so 10 sp
        // becomes (int)(33 + 0.5) = 33 px.
        return (int) (spValue * findScale(context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
    }
}
