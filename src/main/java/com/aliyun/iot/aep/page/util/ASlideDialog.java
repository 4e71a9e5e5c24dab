/*
 * Builds dialogs through newInstance, which drops the title bar, sets the layout, and makes the
 * window background transparent so only the layout's own drawing shows. It centres the window for
 * Gravity.Center, the enum's only value. The nested Gravity enum is distinct from
 * android.view.Gravity, so the platform one is written out in full.
 */
package com.aliyun.iot.aep.page.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Dialog of the debug pages: shows a layout in a frameless window placed by Gravity.
 */
public class ASlideDialog extends Dialog {

    public enum Gravity {
        Center
    }

    public ASlideDialog(Activity activity) {
        super(activity);
    }

    /**
     * The layout is set at once, so callers can look up its views before show().
     */
    public static ASlideDialog newInstance(Activity activity, Gravity gravity, int layoutResId) {
        ASlideDialog dialog = new ASlideDialog(activity);
        // requestWindowFeature must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutResId);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (gravity == Gravity.Center) {
                window.setGravity(android.view.Gravity.CENTER);
            }
        }
        return dialog;
    }
}
