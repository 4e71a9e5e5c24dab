/*
 * Gives each RecyclerView item an equal left and right offset of space pixels and sets nothing for
 * top or bottom.
 */
package com.aliyun.iot.ilop.module.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CategirtDeviceSpacesItemDecoration extends RecyclerView.ItemDecoration {

    public int space;

    public CategirtDeviceSpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both sides get the full space, so neighbours in a row end up two spaces apart.
        outRect.left = space;
        outRect.right = space;
    }
}
