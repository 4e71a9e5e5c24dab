/*
 * Adds a horizontal gap between the two columns of device cards: each device item gets an 11dp
 * offset on one side, and other holders get none.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room.detail;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.aliyun.iot.aep.sdk.framework.AApplication;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int lSpen = 0;

    public SpaceItemDecoration() {
        lSpen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, AApplication.getInstance().getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (null == holder || !(holder instanceof RoomDetailDeviceAdapter.DeviceItemViewHolder)) {
        } else {
            int pos = parent.getChildLayoutPosition(view);
            // An even layout position puts the gap on the right, an odd one on the left; positions
            // 2 and 3 get right then left.
            if (pos % 2 == 0) {
                outRect.right = lSpen;
            } else {
                outRect.left = lSpen;
            }
        }
    }
}
