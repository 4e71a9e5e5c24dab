/*
 * A settings row that finds its switch among its direct children once inflated, so the owner can
 * read and set the switch through the row. A row without a switch reads as unchecked.
 */
package com.aliyun.iotx.linkvisual.page.ipc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A settings row: its label and, for a switch row, the switch among its children, which the row's
 * owner turns on and off when the row is tapped.
 */
public class NItemView extends LinearLayout {
    public CompoundButton switchView;

    public NItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are scanned, and with several switches the last one wins.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CompoundButton) {
                switchView = (CompoundButton) child;
            }
        }
    }

    public boolean isChecked() {
        // A row with no switch reports false, and setSwitchChecked ignores it.
        return switchView != null && switchView.isChecked();
    }

    public void setSwitchChecked(boolean checked) {
        if (switchView != null) {
            switchView.setChecked(checked);
        }
    }
}
