/*
 * Orders OffsetDateTime values by the instant they denote, comparing epoch seconds and then
 * nanoseconds, so equal instants at different offsets compare as 0.
 */
package unnamed;

import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.jdk8.Jdk8Methods;

import java.util.Comparator;

public class TimePointComparator implements Comparator<OffsetDateTime> {
    @Override
    public int compare(OffsetDateTime a, OffsetDateTime b) {
        int cmp = Jdk8Methods.compareLongs(a.toEpochSecond(), b.toEpochSecond());
        if (cmp == 0) {
            cmp = Jdk8Methods.compareLongs((long) a.getNano(), (long) b.getNano());
        }
        return cmp;
    }
}
