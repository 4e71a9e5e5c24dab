/*
 * Builds a progress dialog with the given message that back press or an outside touch cannot
 * cancel, so callers must dismiss it.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Makes the pages' progress dialog.
 */
public class ProgressDialogs {
    public static ProgressDialog create(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }
}
