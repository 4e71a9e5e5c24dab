/*
 * Provides a GridLayoutManager whose layout pass prints and swallows IndexOutOfBoundsException
 * instead of letting it propagate; every constructor passes its arguments unchanged to
 * GridLayoutManager.
 */
package com.aliyun.iot.ilop.page.device.home.device;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class WrapContentGridLayoutManager extends GridLayoutManager {
    public WrapContentGridLayoutManager(final Context context, final AttributeSet attrs,
                                       final int defStyleAttr, final int defStyleRes){
        super(context,attrs,defStyleAttr,defStyleRes);
    }

    public WrapContentGridLayoutManager(final Context context, final int spanCount) {
        super(context, spanCount);
    }

    public WrapContentGridLayoutManager(final Context context,
                                    final int spanCount, final int orientation, final boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler,
                                 final RecyclerView.State state) {
        // If the base layout throws partway through, this pass ends with whatever children the
        // base had already placed, and the exception is only printed.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (final IndexOutOfBoundsException e) {

            e.printStackTrace();
        }
    }
}
