/*
 * AlertDialog with a message and two buttons whose clicks go to one listener, together with the
 * clicked button view. The constructor is package-private, so the dialog is made through
 * SimpleDialogBuilder.
 */
package com.aliyun.iot.ilop.page.message.base.viewcomponent.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirm dialog with a text and cancel / confirm buttons; the listener decides what they do.
 */
public class SimpleAlertDialog extends AlertDialog {

    public interface OnButtonClickListener {
        void onCancleBtnClick(android.view.View v);

        void onConfirmBtnClick(android.view.View v);
    }

    /**
     * Both button handlers call the listener, so it must not be null.
     */
    SimpleAlertDialog(Context context, String content, String cancelText, String confirmText,
                      final OnButtonClickListener listener) {
        super(context);
        setMessage(content);
        setButton(BUTTON_NEGATIVE, cancelText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getButton(which) returns the Button the tap came from, which is passed on as the
                // listener's argument.
                listener.onCancleBtnClick(getButton(which));
            }
        });
        setButton(BUTTON_POSITIVE, confirmText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirmBtnClick(getButton(which));
            }
        });
    }
}
