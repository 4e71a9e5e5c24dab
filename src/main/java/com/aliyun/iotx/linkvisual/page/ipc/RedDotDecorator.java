/*
 * Marks calendar day cells with a red dot, using per-month mark arrays looked up by a key built
 * from year and month. decorate turns each cell's date into that key and a zero-based day index
 * and checks the matching character.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.savvi.rangedatepicker.CalendarCellView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import unnamed.DayCellDecorator;

/**
 * 根据Calendar的某天日期 给日期单元格加红点标记
 * 以尺寸为4*4 dp的小红点 放在日期的下方
 */
public class RedDotDecorator implements DayCellDecorator {

    public Context context;
    public Drawable redDrawable;
    /**
     * Each array holds one char per day, index 0 being the first of the month; '1' marks a day.
     * The initial capacity of 2 is only a sizing hint.
     */
    public HashMap<String, char[]> dayMarks;
    /**
     * A single Calendar is reused by every decorate call rather than one per cell.
     */
    public final Calendar calendar;

    public RedDotDecorator(Context context) {

        this.context = context;

        redDrawable = context.getResources().getDrawable(R.drawable.ipc_dot_red);
        // Bounds must be set because setCompoundDrawables draws the drawable at its own bounds.
        redDrawable.setBounds(0, 0, (int) DensityUtil2.dpToPx(context, 4.0F), (int) DensityUtil2.dpToPx(context, 4.0F));

        dayMarks = new HashMap<>(2);
        calendar = Calendar.getInstance();
    }

    /**
     * A second call with the same key replaces the earlier marks.
     */
    public void putDayMarks(String yearMonth, char[] marks) {
        dayMarks.put(yearMonth, marks);
    }

    @Override
    public void decorate(CalendarCellView cellView, Date date) {

        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so DateKeys.monthKey receives 0 for January.
        int month = calendar.get(Calendar.MONTH);
        // Shifts the day to an array index: the 5th of the month reads marks[4].
        int day = calendar.get(Calendar.DATE) - 1;

        String yearMonth = DateKeys.monthKey(year, month);
        char[] marks = dayMarks.get(yearMonth);
        // A missing month, an array too short for the day, or any character other than '1' means
        // no dot; a month with 30 chars never marks the 31st.
        boolean hasRed = cellView.a() && marks != null && marks.length > day && '1' == marks[day];
        cellView.getDayOfMonthTextView().setCompoundDrawables(null, null, null, hasRed ? redDrawable : null);
    }
}
