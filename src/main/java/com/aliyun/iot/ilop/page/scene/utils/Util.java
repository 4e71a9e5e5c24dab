/*
 * Strings come from the app resources through AApplication's instance, so these helpers need the
 * application to be up. timeCronToString splits on whitespace and formats the start time from the
 * first halves of the minute and hour fields. It adds an end time only when both fields hold a
 * range, then appends the days text. getTitleDateText compares calendar days in the device's
 * default time zone.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.scene.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Texts of the scene pages: display names, compare signs, units, cron times and log dates.
 * A time cron is "minute hour * * days" (days "*" or a list of 1-7, Monday first); a time period
 * writes its minute and hour fields as "start-end".
 */
public class Util {

    public static Application getApplication() {
        return AApplication.getInstance();
    }

    /** The first name when it is not empty, else the second. */
    public static String getDisplayName(String name, String fallback) {
        return TextUtils.isEmpty(name) ? fallback : name;
    }

    public static String stringValueOf(Object value) {
        // Null becomes empty text rather than the word null.
        return value == null ? "" : String.valueOf(value);
    }

    public static String compareSymbolToString(String symbol) {
        Context context = getApplication();
        // Unknown signs fall through and are shown as given; null is shown as empty.
        if (">".equals(symbol)) {
            return context.getString(R.string.scene_compare_greater);
        } else if ("<".equals(symbol)) {
            return context.getString(R.string.scene_compare_less);
        } else if (">=".equals(symbol)) {
            return context.getString(R.string.scene_compare_greater_equal);
        } else if ("<=".equals(symbol)) {
            return context.getString(R.string.scene_compare_less_equal);
        } else if ("==".equals(symbol)) {
            return context.getString(R.string.scene_compare_equal);
        }
        return stringValueOf(symbol);
    }

    public static String TempUnitTypeToString(String unitType) {
        // Anything but "F", null included, is shown as Celsius.
        return "F".equals(unitType) ? "°F" : "°C";
    }

    public static String timeCronToString(String cron) {
        if (TextUtils.isEmpty(cron)) {
            return "";
        }
        String[] parts = cron.trim().split("\\s+");
        // Fewer than five fields can't be read as a time cron, so the raw text is shown as it is.
        if (parts.length < 5) {
            return cron;
        }
        String[] minutes = parts[0].split("-");
        String[] hours = parts[1].split("-");
        // For example, "30-0 8-9 * * 1,5" gives "08:30 - 09:00" followed by the short names of
        // Monday and Friday.
        String time = clock(hours[0], minutes[0]);
        if (minutes.length > 1 && hours.length > 1) {
            time += " - " + clock(hours[1], minutes[1]);
        }
        return time + " " + daysToString(parts[4]);
    }

    private static String clock(String hour, String minute) {
        // A "*" or any other non-number in the minute or hour field throws NumberFormatException
        // to the caller.
        return String.format(Locale.getDefault(), "%02d:%02d", Integer.parseInt(hour), Integer.parseInt(minute));
    }

    private static String daysToString(String days) {
        if ("*".equals(days)) {
            return getApplication().getString(R.string.scene_every_day);
        }
        // getShortWeekdays is indexed by the Calendar day constants, with index 0 unused, hence
        // the shift below. For example, 1 maps to index 2 (Monday) and 7 maps to index 1 (Sunday).
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        StringBuilder text = new StringBuilder();
        // Spaces around the commas are allowed; the names are joined with single spaces.
        for (String day : days.split(",")) {
            int d = Integer.parseInt(day.trim());
            // 1 is Monday ... 7 is Sunday; Calendar counts Sunday as 1.
            text.append(text.length() == 0 ? "" : " ").append(names[d % 7 + 1]);
        }
        return text.toString();
    }

    /** "Today", "Yesterday" or the date of a log time (ms). */
    public static String getTitleDateText(Context context, Long time) {
        if (time == null) {
            return "";
        }
        // Both calendars use the default time zone, so "today" follows the device clock.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        if (sameDay(day, today)) {
            return context.getString(R.string.scene_log_today);
        }
        // add rolls the year over, so on 1 January this compares with 31 December of the year
        // before.
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(day, today)) {
            return context.getString(R.string.scene_log_yesterday);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Year and day of year together fix a date; day of year alone would match the same date in
        // different years.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
