package unnamed;

import java.util.Comparator;

/**
 * Orders by epoch second, then by nanosecond within the same second.
 */
public class TimePointComparator implements Comparator<TimePoint> {
    @Override
    public int compare(TimePoint a, TimePoint b) {
        int cmp = Comparisons.compare(a.toEpochSecond(), b.toEpochSecond());
        if (cmp == 0) {
            cmp = Comparisons.compare((long) a.getNano(), (long) b.getNano());
        }
        return cmp;
    }
}
