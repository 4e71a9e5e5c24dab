/*
 * One static method buzzes for the given number of milliseconds, and does nothing for a null
 * context or a device without a vibrator.
 */
package com.aliyun.iot.ilop.page.device.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * A short buzz as touch feedback.
 */
public class VibrateUtil {
    public static void vibrate(Context context, long milliseconds) {
        if (context == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(milliseconds);
        }
    }
}
