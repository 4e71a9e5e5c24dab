/*
 * onClick compares uptime with the last accepted click and calls onSingleClick only when at least
 * 1000 ms have passed. Ignored taps don't move the window.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that lets through one click per second, so a quick double tap opens one page.
 */
public abstract class CustomClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 1000;
    /**
     * Starts one interval back so the very first click always passes. For example, at uptime 500:
     * 500 - (-1000) = 1500 >= 1000.
     */
    private long lastClick = -MIN_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClick >= MIN_INTERVAL) {
            lastClick = now;
            onSingleClick();
        }
    }

    public abstract void onSingleClick();
}
