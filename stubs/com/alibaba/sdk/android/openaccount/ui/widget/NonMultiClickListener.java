// Stand-in for the sign-in SDK's click listener that ignores repeated clicks within one second.
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.os.SystemClock;
import android.view.View;

public abstract class NonMultiClickListener implements View.OnClickListener {
    private static final long INTERVAL_MS = 1000;
    private long lastClick = -1;

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick >= 0 && now - lastClick < INTERVAL_MS) {
            return;
        }
        lastClick = now;
        onMonMultiClick(view);
    }

    public abstract void onMonMultiClick(View view);
}
