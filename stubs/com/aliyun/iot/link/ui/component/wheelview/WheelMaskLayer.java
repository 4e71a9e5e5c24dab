// Stand-in for the UI kit's wheel mask: a vertical gradient of the given colours over the whole wheel.
package com.aliyun.iot.link.ui.component.wheelview;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

public class WheelMaskLayer implements WheelLayer {
    private final int[] colors;
    private final float[] positions;
    private final Paint paint = new Paint();

    public WheelMaskLayer(int[] colors, float[] positions) {
        this.colors = colors;
        this.positions = positions;
    }

    @Override
    public void onDraw(ILopWheelView wheelView, Canvas canvas, Rect rect) {
        int height = wheelView.getHeight();
        paint.setShader(new LinearGradient(0, 0, 0, height, colors, positions, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, wheelView.getWidth(), height, paint);
    }
}
