// Stand-in for the UI kit's dimension helper: dp to pixels with the screen's density.
package com.aliyun.iot.link.ui.component.wheelview;

import android.content.res.Resources;

public class DimensionUtil {
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
