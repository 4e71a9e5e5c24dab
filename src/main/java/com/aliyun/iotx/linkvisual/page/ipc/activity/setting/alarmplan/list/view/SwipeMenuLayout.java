/*
 * A frame layout for a plan list row, built from XML attributes; it adds no behaviour of its own
 * to FrameLayout.
 */
package com.aliyun.iotx.linkvisual.page.ipc.activity.setting.alarmplan.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plan list row whose menu (rename, repeat, delete) is swiped in from the side.
 */
public class SwipeMenuLayout extends FrameLayout {
    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
