/*
 * Makes the image square when exactly one side has an EXACTLY measure spec. It uses that side's
 * size for both width and height, capped at the pixel size of a dimension resource. In every other
 * case it keeps the size the superclass measures.
 */
package com.aliyun.iot.ilop.page.mine.appwidget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.aliyun.iot.ilop.page.mine.R;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int maxSize = getResources().getDimensionPixelOffset(R.dimen.ilop_mine_max_size);

        // Example with a 400px cap: width EXACTLY 600px and height AT_MOST gives 400x400, and
        // width EXACTLY 300px gives 300x300. Height exact with width loose works the same way,
        // using the height.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            if (widthSize > maxSize) {
                setMeasuredDimension(maxSize, maxSize);
            } else {
                setMeasuredDimension(widthSize, widthSize);
            }
        } else if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
            if (heightSize > maxSize) {
                setMeasuredDimension(maxSize, maxSize);
            } else {
                setMeasuredDimension(heightSize, heightSize);
            }
        } else {
            // When both sides or neither side is exact, it measures again with the superclass and
            // keeps that normal, possibly non-square, result.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
