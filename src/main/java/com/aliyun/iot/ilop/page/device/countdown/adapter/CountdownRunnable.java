/*
 * Renders one row's countdown and re-posts itself on the given Handler once a second, decrementing
 * secondUntilFinished after each display. When the count reaches zero, the label is cleared and no
 * further post is made.
 */
package com.aliyun.iot.ilop.page.device.countdown.adapter;

import android.os.Handler;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.R;

import java.util.Locale;

/**
 * Shows a countdown's remaining time in a row, as "On in 00:04:59", and posts itself again every second until the
 * time is up, when the label clears. The adapter points it at the row's label and countdown before posting it.
 */
public class CountdownRunnable implements Runnable {
    public final Handler handler;
    /**
     * Mutable, so the same runnable can be pointed at another row's label.
     */
    public TextView holder;
    /** The action's label (the spec the countdown sets), or null. */
    public String powerSwitch;
    public long secondUntilFinished;

    public CountdownRunnable(Handler handler, TextView holder, long secondUntilFinished) {
        this.handler = handler;
        this.holder = holder;
        this.secondUntilFinished = secondUntilFinished;
    }

    @Override
    public void run() {
        // After "00:00:01" is shown the count is 0, so the next run, a second later, clears the
        // text; a starting value of 0 or less clears it at once.
        if (secondUntilFinished <= 0) {
            holder.setText("");
            return;
        }
        long s = secondUntilFinished;
        // Hours are not wrapped: 299 gives "00:04:59", 3661 gives "01:01:01" and 90000 gives
        // "25:00:00". Locale.US keeps the digits ASCII.
        String time = String.format(Locale.US, "%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
        holder.setText(powerSwitch == null ? time
                : holder.getContext().getString(R.string.device_countdown_action_in, powerSwitch, time));
        secondUntilFinished--;
        handler.postDelayed(this, 1000);
    }
}
