/*
 * Each method reads its text as a count of milliseconds and works in the device's default time
 * zone and locale. Text that cannot be read counts as 0, the start of the epoch.
 */
package com.aliyun.iot.ilop.page.message.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Message times (ms since the epoch, as text) for the lists: same-day test, the day header and
 * the time under a message.
 */
public class DateUtils {
    /**
     * Each DateUtils object owns its formatters, so objects share no formatter state.
     */
    private final SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final SimpleDateFormat footerFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Surrounding spaces are trimmed first; null, empty or non-numeric text gives 0.
     */
    private static long millis(String time) {
        try {
            return Long.parseLong(time.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean isTheSameDay(String time1, String time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis(time1));
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis(time2));
        // The year is compared as well as the day of the year, because a day number alone repeats
        // every year; two unreadable times both read as 0 and so count as the same day.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public String covertDate2TitleDate(String time) {
        return titleFormat.format(new Date(millis(time)));
    }

    public String covertDate2fotterDate(String time) {
        return footerFormat.format(new Date(millis(time)));
    }
}
