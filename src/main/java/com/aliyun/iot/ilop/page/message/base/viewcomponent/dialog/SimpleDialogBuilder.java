/*
 * Collects the message text and builds a SimpleAlertDialog whose button labels come from the
 * module's cancel and ok strings.
 */
package com.aliyun.iot.ilop.page.message.base.viewcomponent.dialog;

import android.content.Context;

import com.aliyun.iot.ilop.page.message.R;

/**
 * Builds a SimpleAlertDialog with the given text.
 */
public class SimpleDialogBuilder {
    private final Context context;
    private String content;

    public SimpleDialogBuilder(Context context) {
        this.context = context;
    }

    public SimpleDialogBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Content that was never set stays null and goes to setMessage as it is; the dialog is only
     * built here, not shown.
     */
    public SimpleAlertDialog buildSimpleAlertDialog(SimpleAlertDialog.OnButtonClickListener listener) {
        return new SimpleAlertDialog(context, content, context.getString(R.string.component_cancel),
                context.getString(R.string.component_ok), listener);
    }
}
