/*
 * Builds vibration timing arrays and gives them to the shared Vibrator. A RumblePattern collects
 * beats and rests into alternating pause and vibrate slots, merging consecutive calls of the same
 * kind, and playPattern repeats the slots into one array that is played once. init must be called
 * before anything plays; stop cancels whatever is vibrating.
 */
package com.aliyun.iot.alarm;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;

/**
 * Vibration patterns: a pattern is a list of beats (vibrate) and rests (pause) in ms, played a
 * number of times in a row. One vibrator for the process, set by init.
 */
public class Rumble {
    private static Vibrator vibrator;

    public static void init(Context context) {
        vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static RumblePattern makePattern() {
        return new RumblePattern();
    }

    public static void stop() {
        if (vibrator != null) {
            // Cancels whatever the vibrator is playing, including a pattern started by
            // playPattern.
            vibrator.cancel();
        }
    }

    public static class RumblePattern {
        // Timings in the vibrator's order: pause, vibrate, pause, vibrate ...
        private final List<Long> timings = new ArrayList<>();

        RumblePattern() {
            // The leading 0 pause makes vibration start at once and keeps vibrate slots at odd
            // indexes.
            timings.add(0L);
        }

        public RumblePattern beat(long ms) {
            // An odd size means the last slot is a pause, so a new vibrate slot is added;
            // otherwise the current vibrate grows. Example: beat(100).beat(50) gives [0, 150].
            if (timings.size() % 2 == 1) {
                timings.add(ms);
            } else {
                int last = timings.size() - 1;
                timings.set(last, timings.get(last) + ms);
            }
            return this;
        }

        public RumblePattern rest(long ms) {
            // Example: beat(100).rest(50).rest(30) gives [0, 100, 80], and a rest(20) before any
            // beat lengthens the leading pause to [20].
            if (timings.size() % 2 == 0) {
                timings.add(ms);
            } else {
                int last = timings.size() - 1;
                timings.set(last, timings.get(last) + ms);
            }
            return this;
        }

        /** Plays the pattern numberOfTimes times in a row; does nothing before init. */
        public void playPattern(int numberOfTimes) {
            // A count of 0 or less plays nothing.
            if (vibrator == null || numberOfTimes <= 0) {
                return;
            }
            // An odd size ends on a pause, which merges with the next repeat's leading pause and
            // saves one slot per join: [0, 100, 50] twice gives 3 * 2 - 1 = 5 slots, [0, 100, 50,
            // 100, 50].
            long[] pattern = new long[timings.size() * numberOfTimes - (timings.size() % 2) * (numberOfTimes - 1)];
            int n = 0;
            for (int r = 0; r < numberOfTimes; r++) {
                for (int j = 0; j < timings.size(); j++) {
                    // An odd n means the array so far ends on a pause, so this repeat's leading
                    // pause is added to it and takes no slot of its own.
                    if (j == 0 && n % 2 == 1) {
                        pattern[n - 1] += timings.get(0);
                    } else {
                        pattern[n++] = timings.get(j);
                    }
                }
            }
            // VibrationEffect needs API 26; older systems take the raw array.
            if (Build.VERSION.SDK_INT >= 26) {
                // Repeat index -1 plays the array once, as the repeats are already in it.
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
            } else {
                vibrator.vibrate(pattern, -1);
            }
        }
    }
}
