/*
 * Lets callers change a calendar day cell's look for the date the cell shows.
 */
package unnamed;

import com.savvi.rangedatepicker.CalendarCellView;

import java.util.Date;

/**
 * Decorates a calendar's day cell for its date (e.g. a mark on days with pictures).
 */
public interface DayCellDecorator {
    void decorate(CalendarCellView cellView, Date date);
}
