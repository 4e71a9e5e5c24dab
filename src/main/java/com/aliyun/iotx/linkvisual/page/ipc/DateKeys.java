/*
 * Maps weekday rows to week codes, and a year and month to a month key.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import java.util.Locale;

/**
 * Keys of the plan and picture pages: a weekday row's week code and a month's key.
 */
public class DateKeys {
    /**
     * Rows follow the WeekNames array (Monday first); week codes count from Sunday = 0, so Monday
     * is 1 and Sunday is 0.
     */
    public static int weekCode(int row) {
        return (row + 1) % 7;
    }

    /** "yyyy-MM" of a Calendar year and month (0-based). */
    public static String monthKey(int year, int month) {
        // Pads to four and two digits: month 0 gives "-01" and month 11 gives "-12".
        return String.format(Locale.US, "%04d-%02d", year, month + 1);
    }
}
