/*
 * A SwitchCompat with only the two-argument constructor that layout inflation uses, so it is
 * declared in layouts.
 */
package com.aliyun.iot.ilop.page.message.base.viewcomponent.switchbutton;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * On/off switch of the message settings rows.
 */
public class SwitchButton extends SwitchCompat {
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
