/*
 * Serves as a base for Temporal types: with(adjuster) hands this object to the adjuster and
 * returns whatever it builds, and minus is rewritten as plus of the negated amount, so subtraction
 * always follows the subclass's plus.
 */
package unnamed;

import org.threeten.bp.jdk8.DefaultInterfaceTemporalAccessor;
import org.threeten.bp.temporal.Temporal;
import org.threeten.bp.temporal.TemporalAdjuster;
import org.threeten.bp.temporal.TemporalUnit;

public abstract class AbstractAmount extends DefaultInterfaceTemporalAccessor implements Temporal {

    @Override
    public Temporal with(TemporalAdjuster visitor) {
        return visitor.adjustInto(this);
    }

    @Override
    public Temporal minus(long amount, TemporalUnit dateadjust) {
        // -Long.MIN_VALUE overflows, so it is added in two steps
        return amount == Long.MIN_VALUE
                ? plus(Long.MAX_VALUE, dateadjust).plus(1, dateadjust)
                : plus(-amount, dateadjust);
    }
}
