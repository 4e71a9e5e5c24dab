/*
 * An edit text for a plan's name, built from XML attributes; it adds no behaviour to the AppCompat
 * edit text.
 */
package com.aliyun.iotx.linkvisual.page.ipc.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The text field of a plan's name.
 */
public class ClearEditText extends AppCompatEditText {
    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
