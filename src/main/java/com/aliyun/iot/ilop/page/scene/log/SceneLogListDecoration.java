/*
 * Draws day headers for the scene log list. getItemOffsets reserves a 36dp gap above each row that
 * starts a new day, and onDraw fills that gap with a grey band and the date text from the
 * callback. onDrawOver then paints a header over the rows for each distinct date among the visible
 * children, holding it at least topGap from the top and letting the next day's rows push it
 * upward.
 */
package com.aliyun.iot.ilop.page.scene.log;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

public class SceneLogListDecoration extends RecyclerView.ItemDecoration {
    public DecorationCallback callback;
    public Paint paint;
    public TextPaint textPaint;
    public Paint.FontMetrics fontMetrics;
    public int topGap;// 日期栏高度
    /**
     * Left inset of the date text from the list's left padding.
     */
    public int alignLeft;
    public Context context;


    public interface DecorationCallback {
        /**
         * 获取时间字符串
         *
         * @param pos item position
         */
        String getTimeStr(int pos);

        /**
         * 是否每日首条记录
         *
         * @param pos adapter item position
         */
        boolean isFirstInGroup(int pos);
    }

    /**
     * scene log item decoration of date
     */
    public SceneLogListDecoration(Context context, DecorationCallback callback) {
        this.callback = callback;
        this.context = context;
        paint = new Paint();
        paint.setColor(0xfff6f6f6);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(dip2px(context, 12));
        textPaint.setColor(0xff999999);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // This FontMetrics is never filled from textPaint in the shown code, so its fields stay 0
        // in the baseline formulas below.
        fontMetrics = new Paint.FontMetrics();
        topGap = dip2px(context, 36);
        alignLeft = dip2px(context, 16);
    }

    /**
     * Rounds half up: 36dp at density 2.625 gives 94.5 + 0.5, truncated to 95px.
     */
    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int pos = parent.getChildAdapterPosition(view);
        // Rows without a time string, including positions no longer in the adapter, get no extra
        // offset.
        if (TextUtils.isEmpty(callback.getTimeStr(pos))) {
            return;
        }

        // Only the first row of each day gets the header gap; later rows of the same day sit
        // flush.
        if (callback.isFirstInGroup(pos)) {
            outRect.top = topGap;
        } else {
            outRect.top = 0;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int left = parent.getPaddingLeft() ;
        int right = parent.getWidth() - parent.getPaddingRight() ;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(view);
            String timeStr = callback.getTimeStr(pos);

            // A child without a time string ends this pass, so children after it get no band from
            // onDraw.
            if (TextUtils.isEmpty(timeStr)) {
                c.drawRect(left, view.getTop(), right, view.getTop(), paint);
                return;
            }

            if (pos == 0 || callback.isFirstInGroup(pos)) {
                float top = view.getTop() - topGap;
                float bottom = view.getTop();

                // The band spans two gap heights, from view.getTop() - 2 * topGap down to the row
                // top.
                c.drawRect(left, top - topGap, right, bottom, paint);
                // With zero metrics the baseline is the gap's centre plus half the text size: row
                // top 200 and topGap 95 give a centre of 152.5 and, with 33px text, a baseline of
                // 169.
                float baseLine = (bottom + top - fontMetrics.bottom - fontMetrics.top) / 2 + textPaint.getTextSize() / 2;
                c.drawText(timeStr, left + alignLeft, baseLine, textPaint);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // The adapter item count bounds the lookup of the following item's date.
        int itemCount = state.getItemCount();
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft() ;
        int right = parent.getWidth() - parent.getPaddingRight() ;
        int textTop = 0;
        float baseLine = 0;

        float textWidth = textPaint.getTextSize();
        float fontGap = fontMetrics.descent;

        // Children whose date matches the previous child are skipped, so each visible date gets
        // one header.
        String previousPostionTimeStr = "";
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(view);
            String timeStr = callback.getTimeStr(pos);

            if (TextUtils.isEmpty(timeStr) || timeStr.equals(previousPostionTimeStr)) {
                previousPostionTimeStr = timeStr;
                continue;
            }

            int bottom = view.getBottom();

            float top = view.getTop();
            // The header's bottom edge is held at least topGap from the top, so the pinned band is
            // fully visible; rows lower down draw at their own top.
            textTop = (int) Math.max(topGap, top);

            int nextPos = pos + 1;
            if (nextPos < itemCount) {
                String nextTimeStr = callback.getTimeStr(nextPos);
                // When the next item starts another day and this row's bottom has risen above the
                // header, the header follows the row bottom: with topGap 95, a row ending at 60
                // moves the band to span -35 to 60.
                if (!nextTimeStr.equals(timeStr) && bottom < textTop) {
                    textTop = bottom;
                }
            }

            c.drawRect(left, textTop - topGap, right, textTop, paint);
            // centerLine is twice the band's centre, and the next line halves it and adds half the
            // text size, stored in textWidth: textTop 95 with topGap 95 gives 47.5 + 16.5 = 64 for
            // 33px text.
            float centerLine = textTop + textTop - topGap - fontMetrics.bottom - fontMetrics.top;
            baseLine = centerLine / 2 + textWidth / 2;

            c.drawText(timeStr, left + alignLeft, baseLine, textPaint);

            previousPostionTimeStr = timeStr;
        }
    }
}
