/*
 * A plain RecyclerView subclass with no behaviour of its own, only the three standard
 * constructors.
 */
package com.aliyun.iot.ilop.page.device.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The device list of the home page's all-devices tab.
 */
public class DeviceRecycleView extends RecyclerView {
    public DeviceRecycleView(Context context) {
        super(context);
    }

    /**
     * The constructor with attributes is the one the layout inflater calls when the view is
     * declared in XML.
     */
    public DeviceRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
