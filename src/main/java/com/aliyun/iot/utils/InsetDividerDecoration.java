/*
 * RecyclerView decoration that paints its dividers in onDraw, beneath the rows, choosing which
 * rows get one by the type of their holder.
 */
package com.aliyun.iot.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a one-pixel divider under each row whose holder is {@link Divided}, starting {@code inset} pixels from the
 * start edge; the last row gets none.
 */
public class InsetDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int inset;

    public InsetDividerDecoration(Context context, int inset) {
        this.inset = inset;
        paint.setColor(0xFFE5E5E5);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        // Only attached children are walked, so dividers are drawn just for the rows currently
        // laid out.
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            // The last item is found by comparing the adapter position with the state's item
            // count, so it is the list's last row and not the last one visible.
            if (!(holder instanceof Divided) || holder.getAdapterPosition() == state.getItemCount() - 1) {
                continue;
            }
            float bottom = child.getBottom();
            // The one-pixel band lies just inside the row's bottom edge: a child ending at y 120
            // gets a rect from 119 to 120, running from the left padding plus inset to the right
            // padding.
            canvas.drawRect(parent.getPaddingLeft() + inset, bottom - 1, parent.getWidth() - parent.getPaddingRight(), bottom, paint);
        }
    }
}
