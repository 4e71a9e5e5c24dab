/*
 * Scales by the system display density and adds 0.5 before truncating, so it rounds. For example,
 * 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import android.content.res.Resources;

/**
 * Density-independent pixels to screen pixels.
 */
public class DimensionUtil {
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
