// Stand-in for the UI kit's wheel suffix layer: draws a unit text (such as "h" or "min") to the right of the
// selected row's text.
package com.aliyun.iot.link.ui.component.wheelview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class WheelSuffixLayer implements WheelLayer {
    private final Paint suffixPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String suffix;
    /** Width of the widest row text at the selected size; 0 until measured. */
    public float mTextContentMaxWidth;

    public WheelSuffixLayer(String suffix, float textSize, int textColor, int backDisplayType) {
        this.suffix = suffix;
        suffixPaint.setTextSize(DimensionUtil.dip2px(textSize));
        suffixPaint.setColor(textColor);
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public void onDraw(ILopWheelView wheelView, Canvas canvas, Rect rect) {
        if (suffix == null) {
            return;
        }
        if (mTextContentMaxWidth == 0 && !wheelView.getData().isEmpty()) {
            Paint paint = wheelView.getPaint();
            paint.setTextSize(wheelView.getSelectedItemTextSize());
            mTextContentMaxWidth = paint.measureText(wheelView.getItemDisplayText(
                    wheelView.getData().get(wheelView.getData().size() - 1)));
        }
        canvas.drawText(suffix, rect.centerX() + mTextContentMaxWidth / 2 + 8, rect.centerY() + suffixPaint.getTextSize() / 2,
                suffixPaint);
    }
}
