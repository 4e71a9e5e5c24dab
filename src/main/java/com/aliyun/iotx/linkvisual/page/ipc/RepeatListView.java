/*
 * A list view that measures to the full height of all its rows instead of scrolling, so an
 * enclosing dialog wraps it.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

/**
 * The weekday list of the repeat dialog: as tall as all its rows, so the dialog wraps it.
 */
public class RepeatListView extends ListView {
    public RepeatListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an AT_MOST spec of huge size, ListView measures every row. The shift keeps the size
        // inside the bits MeasureSpec leaves for size, since its mode uses the top two bits.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
