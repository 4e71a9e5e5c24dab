// Stand-in for the UI kit's wheel layer: something drawn over a wheel view; rect is the selected row.
package com.aliyun.iot.link.ui.component.wheelview;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface WheelLayer {
    void onDraw(ILopWheelView wheelView, Canvas canvas, Rect rect);
}
