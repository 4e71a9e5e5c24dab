/*
 * A linear layout used as the camera pages' title bar, built from XML; it adds nothing to
 * LinearLayout.
 */
package com.aliyun.iotx.linkvisual.page.ipc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The camera pages' title bar.
 */
public class UniversalHeader extends LinearLayout {
    public UniversalHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
