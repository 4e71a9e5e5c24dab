// Stand-in for the UI kit's switch button: a real platform switch that can be set with or without telling its
// listener.
package com.aliyun.iot.link.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class LinkSwitchButton extends Switch {
    private OnCheckedChangeListener listener;

    public LinkSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** Sets the state; the listener hears of it only when notify is set (animation is the platform's). */
    public void setChecked(boolean checked, boolean animate, boolean notify) {
        if (!notify) {
            super.setOnCheckedChangeListener(null);
        }
        setChecked(checked);
        if (!notify) {
            super.setOnCheckedChangeListener(listener);
        }
    }
}
