/*
 * Holds a calendar view, target position and smooth flag so the scroll can be queued and run
 * later; run logs the position first.
 */
package unnamed;

import com.savvi.rangedatepicker.CalendarPickerView;

/** Scrolls the calendar list to {@code position}. */
public class ScrollToPositionRunnable implements Runnable {
  public final CalendarPickerView view;
  public final int position;
  public final boolean smoothScroll;

  public ScrollToPositionRunnable(CalendarPickerView view, int position, boolean smoothScroll) {
    this.view = view;
    this.position = position;
    this.smoothScroll = smoothScroll;
  }

  @Override
  public void run() {
    CalendarLog.debug("Scrolling to position %d", position);

    // true animates the scroll; false jumps straight there via setSelection.
    if (smoothScroll) {
      view.smoothScrollToPosition(position);
    } else {
      view.setSelection(position);
    }
  }
}
