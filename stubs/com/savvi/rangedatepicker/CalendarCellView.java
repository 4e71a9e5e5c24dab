// Stand-in for the range date picker library's day cell: a cell holding the day-of-month text; a() tells whether
// the day belongs to the month the calendar shows.
package com.savvi.rangedatepicker;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CalendarCellView extends FrameLayout {
    private final TextView dayOfMonth;
    private final boolean currentMonth;

    public CalendarCellView(Context context, int day, boolean currentMonth) {
        super(context);
        dayOfMonth = new TextView(context);
        dayOfMonth.setText(String.valueOf(day));
        addView(dayOfMonth);
        this.currentMonth = currentMonth;
    }

    public TextView getDayOfMonthTextView() {
        return dayOfMonth;
    }

    /** The day is in the month shown. */
    public boolean a() {
        return currentMonth;
    }
}
