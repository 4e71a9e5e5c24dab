/*
 * Reserves a colored band above each RecyclerView item and paints it. getItemOffsets and onDraw
 * both ask the ColorDecoration for a per-position height, so the space pushed in and the band
 * drawn always match. Each band is first filled with the default color across the parent's padded
 * width, then overdrawn with the decoration's own color, which an InsetColorDecoration may narrow
 * first.
 */
package com.aliyun.iot.ilop.page.scene.widget.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A simple item decoration to overlap some color on the list item
 */
public class ColorItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Supplies the per-position band height and color used by both getItemOffsets and onDraw.
     */
    public ColorDecoration mColorDecoration;
    /**
     * Underlay color painted before the decoration color, so it shows wherever an inset shrinks
     * the second rectangle; 0 from the one-argument constructor.
     */
    public int mDefaultColor;
    public Paint mPaint;

    public ColorItemDecoration(ColorDecoration colorDecoration) {
        this(0, colorDecoration);
    }

    public ColorItemDecoration(int defaultColor, ColorDecoration colorDecoration) {
        mColorDecoration = colorDecoration;
        mDefaultColor = defaultColor;
        mPaint = new Paint();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int height = mColorDecoration.getHeight(position);
        // Only the top offset is set, so the band sits above the item; a height of 0 adds no
        // space.
        outRect.set(0, height, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        Rect rect = new Rect();
        int paddingLeft;
        int paddingRight;

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            int height = mColorDecoration.getHeight(position);
            // The band spans from height pixels above the child's top down to its top, matching
            // the offset from getItemOffsets.
            rect.top = child.getTop() - height;

            paddingLeft = parent.getPaddingLeft();
            rect.left = paddingLeft;

            rect.bottom = child.getTop();

            paddingRight = parent.getPaddingRight();
            rect.right = parent.getWidth() - paddingRight;

            mPaint.setColor(mDefaultColor);
            c.drawRect(rect.left, rect.top, rect.right, rect.bottom, mPaint);

            // setInset may change rect in place, so the second drawRect uses the narrowed bounds.
            if (mColorDecoration instanceof InsetColorDecoration) {
                ((InsetColorDecoration) mColorDecoration).setInset(position, rect);
            }

            mPaint.setColor(mColorDecoration.getColor(position));
            c.drawRect(rect.left, rect.top, rect.right, rect.bottom, mPaint);
        }
    }
}
