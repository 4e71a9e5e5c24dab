/*
 * Holds a month number, year, date and display label. Only the label can be reassigned, the date
 * has no getter, and toString leaves the date out.
 */
package unnamed;

import java.util.Date;

public class MonthDescriptor {

    public String label;
    /**
     * No range is enforced on month or year; the values are stored as given.
     */
    public final int month;
    public final int year;
    public final Date date;

    public MonthDescriptor(int month, int year, Date date, String label) {
        this.month = month;
        this.year = year;
        this.date = date;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    @Override
    public String toString() {
        return "MonthDescriptor{" +
                "label='" + label + '\'' +
                ", month=" + month +
                ", year=" + year +
                '}';
    }
}
