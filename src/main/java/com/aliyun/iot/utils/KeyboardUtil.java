/*
 * Static soft-keyboard helpers built on InputMethodManager; each one returns quietly on null input
 * instead of throwing.
 */
package com.aliyun.iot.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtil {

    /** Hides the keyboard of view, or, with a null view, of the activity's window. */
    public static void hideInput(Context context, View view) {
        if (context == null) {
            return;
        }
        if (view == null && context instanceof Activity) {
            // The decor view shares the window's token, so hiding through it closes the keyboard
            // whichever view has focus.
            view = ((Activity) context).getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With a null view and a context that is not an Activity, there is no window token, so
        // nothing is hidden.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Focuses view and shows the keyboard for it. */
    public static void showInput(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        // Focus comes first because the input method shows for the focused view; SHOW_IMPLICIT is
        // a request that the system may decline.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
