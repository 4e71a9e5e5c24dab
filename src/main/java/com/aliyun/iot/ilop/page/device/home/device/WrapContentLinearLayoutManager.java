/*
 * Provides a LinearLayoutManager whose layout pass prints and swallows IndexOutOfBoundsException,
 * with constructors that pass straight through to the base class.
 */
package com.aliyun.iot.ilop.page.device.home.device;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class WrapContentLinearLayoutManager extends LinearLayoutManager{
    public WrapContentLinearLayoutManager(final Context context) {
        super(context);
    }
    public WrapContentLinearLayoutManager(final Context context, final AttributeSet attrs,
                                       final int defStyleAttr, final int defStyleRes){
        super(context,attrs,defStyleAttr,defStyleRes);
    }

    public WrapContentLinearLayoutManager(final Context context,
                                final int orientation, final boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler,
                                 final RecyclerView.State state) {
        // An IndexOutOfBoundsException from the base layout is printed and the pass ends early;
        // any other exception still propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (final IndexOutOfBoundsException e) {

            e.printStackTrace();
        }
    }
}
