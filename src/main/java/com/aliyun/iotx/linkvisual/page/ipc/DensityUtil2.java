/*
 * Converts dp values to pixels using the display's density factor; dpToPx only forwards to dp2px.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.content.Context;

/**
 * dp to pixels for the screen's density.
 */
public class DensityUtil2 {
    public static float dp2px(Context context, float dp) {
        // E.g. 16 dp at density 2.0 gives 32.0 px; the result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
