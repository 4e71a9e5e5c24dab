/*
 * Holds the display state of one day cell in a month grid. The date, month membership,
 * selectability, day value and today flag are fixed when the cell is built. Highlighted, selected,
 * pending, deactivated and range position can change later through setters or the public fields. A
 * view can therefore re-read the same descriptor after the selection changes.
 */
package unnamed;

import java.util.Date;

/** Models the display properties for a cell within a month. */
public class MonthCellDescriptor {
    public final Date date;
    public final boolean currentMonth;
    public final boolean selectable;
    public final int value;
    public final boolean today;
    public boolean highlighted;
    public boolean selected;
    /**
     * Pending starts false because the constructor takes no value for it. Deactivated also starts
     * false and has no setter or getter, so only direct field access changes it.
     */
    public boolean pending;
    public boolean deactivated;
    /**
     * Nothing here checks the range position for null, either in the constructor or in
     * setRangeState.
     */
    public ChunkPosition rangeState;

    /**
     * The boolean parameters run currentMonth, selectable, isSelected, isToday, isHighlighted, and
     * value comes after them. Swapped booleans still compile, so check call sites by position.
     */
    public MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean isSelected,
                               boolean isToday, boolean isHighlighted, int value, ChunkPosition rangeState) {
        this.date = date;
        this.currentMonth = currentMonth;
        this.selectable = selectable;
        this.highlighted = isHighlighted;
        this.selected = isSelected;
        this.today = isToday;
        this.value = value;
        this.rangeState = rangeState;
    }

    public Date getDate() {
        return date;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getValue() {
        return value;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isToday() {
        return today;
    }

    public boolean isPending() {
        return pending;
    }

    @Override
    public String toString() {
        return "MonthCellDescriptor{"
                + "date="
                + date
                + ", value="
                + value
                + ", isCurrentMonth="
                + currentMonth
                + ", isSelected="
                + selected
                + ", isToday="
                + today
                + ", isSelectable="
                + selectable
                + ", isHighlighted="
                + highlighted
                + ", rangeState="
                + rangeState
                + "isDeactivated="
                + deactivated
                + "}";
    }

    public void setHighlighted(boolean isHighlighted) {
        this.highlighted = isHighlighted;
    }

    public ChunkPosition getRangeState() {
        return rangeState;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setRangeState(ChunkPosition rangeState) {
        this.rangeState = rangeState;
    }

}
