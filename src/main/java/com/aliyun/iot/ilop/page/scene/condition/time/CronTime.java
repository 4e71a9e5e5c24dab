/*
 * cron builds the text from one or two selectors and seven day boxes, and show reads it back. show
 * fills one selector from the chosen side of each minute and hour range and checks the listed
 * days, so the two are inverse for text that cron wrote.
 */
package com.aliyun.iot.ilop.page.scene.condition.time;

import android.widget.CheckBox;

import com.aliyun.iot.ilop.page.scene.widget.TimeSelector;

/**
 * The time pages' cron text: "minute hour * * days" for a point, "m1-m2 h1-h2 * * days" for a
 * period; days is "*" (every day) or the checked weekdays 1-7, Monday first.
 */
final class CronTime {
    private CronTime() {
    }

    static String cron(TimeSelector start, TimeSelector end, CheckBox[] days) {
        String minute = String.valueOf(start.getMinute());
        String hour = String.valueOf(start.getHour());
        if (end != null) {
            minute += "-" + end.getMinute();
            hour += "-" + end.getHour();
        }
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < days.length; i++) {
            if (days[i].isChecked()) {
                // Days are numbered by box index plus one and joined with commas, e.g. Monday and
                // Wednesday give "1,3".
                list.append(list.length() == 0 ? "" : ",").append(i + 1);
            }
        }
        // Length 13 means all seven days, "1,2,3,4,5,6,7" (7 digits and 6 commas), which is stored
        // as "*" just like no day checked.
        String dayField = list.length() == 0 || list.length() == 13 ? "*" : list.toString();
        return minute + " " + hour + " * * " + dayField;
    }

    /** Shows the start (part 0) or end (part 1) time of a cron and its weekdays. */
    static void show(String cron, int part, TimeSelector selector, CheckBox[] days) {
        if (cron == null) {
            return;
        }
        String[] fields = cron.trim().split("\\s+");
        // Text with fewer than five fields leaves every view unchanged.
        if (fields.length < 5) {
            return;
        }
        String[] minutes = fields[0].split("-");
        String[] hours = fields[1].split("-");
        // A point cron has one value per field, so asking for part 1 of it sets nothing.
        if (part < minutes.length && part < hours.length) {
            selector.setHour(Integer.parseInt(hours[part]));
            selector.setMinute(Integer.parseInt(minutes[part]));
        }
        if (!"*".equals(fields[4])) {
            for (String day : fields[4].split(",")) {
                // Day n checks box n-1; boxes are only ever checked here, never cleared.
                days[Integer.parseInt(day) - 1].setChecked(true);
            }
        }
    }
}
