/*
 * Sets one visibility on any number of views at once and skips nulls, so callers can pass views
 * that may not exist.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.view.View;

/**
 * Shows or hides views; null views are skipped.
 */
public class ViewVisibility {
    public static void visible(View... views) {
        set(View.VISIBLE, views);
    }

    public static void gone(View... views) {
        set(View.GONE, views);
    }

    /**
     * An empty argument list does nothing.
     */
    private static void set(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
