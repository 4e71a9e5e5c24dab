/*
 * Builds each calendar day cell's content: a TextView styled with the calendar date cell style,
 * added to the cell and set as its day-of-month view.
 */
package unnamed;

import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.DayViewAdapter;
import com.squareup.timessquare.R;

public class DayCellViewFactory implements DayViewAdapter {
    @Override
    public void makeCellView(CalendarCellView calendarCellView) {
        TextView textView = new TextView(new ContextThemeWrapper(calendarCellView.getContext(), R.style.CalendarCell_CalendarDate));
        // Lets the text take the cell's drawable state, so state-dependent styling of the cell
        // also applies to the label.
        textView.setDuplicateParentStateEnabled(true);
        calendarCellView.addView(textView);
        calendarCellView.setDayOfMonthTextView(textView);
    }
}
