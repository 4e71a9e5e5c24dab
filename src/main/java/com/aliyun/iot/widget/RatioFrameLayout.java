/*
 * Forces the frame's height to its measured width times a ratio; a zero or negative ratio leaves
 * measuring to FrameLayout.
 */
package com.aliyun.iot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose height follows its width by a ratio (height = width * ratio), for a given base width and height.
 */
public class RatioFrameLayout extends FrameLayout {
    private float mRatio;

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the ratio from a base width and height. */
    public void setRatioWAndH(int width, int height) {
        // A zero width gives ratio 0, which turns the forcing off instead of dividing by zero; 16
        // by 9 gives 0.5625.
        setRATIO(width == 0 ? 0 : height * 1.0f / width);
    }

    public void setRATIO(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The exact height is truncated: width 1080 and ratio 0.5625 give 607.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * mRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
