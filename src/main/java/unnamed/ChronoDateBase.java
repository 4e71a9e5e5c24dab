/*
 * Abstract date base that maps unit-based addition onto three abstract primitives, plusDays,
 * plusMonths and plusYears. For ChronoUnit values, plus turns weeks into days and turns decades,
 * centuries and millennia into years by multiplying the amount. It rejects any other ChronoUnit
 * and hands every other unit to the unit's own addTo.
 */
package unnamed;

import java.io.Serializable;

public abstract class ChronoDateBase<D extends LocalDateBase>
    extends LocalDateBase
    implements Amount, AmountVisitor, Serializable {
    public static final long serialVersionUID = 6282433883239719096L;

    @Override
    public LocalDateTimeBase<?> atTime(LocalTimeValue localTime) {
        return ChronoDateTimeImpl.of(this, localTime);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ChronoDateBase<D> plus(long amountToAdd, DateAdjuster unit) {
        if (unit instanceof ChronoUnit) {
            ChronoUnit f = (ChronoUnit) unit;
            switch (f) {
            case DAYS:
                return plusDays(amountToAdd);
            case WEEKS:
                // Example: an amountToAdd of 3 becomes plusDays(21).
                return plusDays(Comparisons.safeMultiply(amountToAdd, 7));
            case MONTHS:
                return plusMonths(amountToAdd);
            case YEARS:
                return plusYears(amountToAdd);
            case DECADES:
                return plusYears(Comparisons.safeMultiply(amountToAdd, 10));
            case CENTURIES:
                return plusYears(Comparisons.safeMultiply(amountToAdd, 100));
            case MILLENNIA:
                return plusYears(Comparisons.safeMultiply(amountToAdd, 1000));
            default:
                // Any ChronoUnit not handled above throws, and the message names the chronology's
                // id.
                throw new DateTimeException(unit + " not valid for chronology " + getChronology().getId());
            }
        }
        // The unit does its own arithmetic, and the result passes through the chronology's
        // ensureDate before the unchecked cast.
        return (ChronoDateBase<D>) getChronology().ensureDate(unit.addTo(this, amountToAdd));
    }

    public abstract ChronoDateBase<D> plusDays(long days);

    public abstract ChronoDateBase<D> plusMonths(long monthsToAdd);

    public abstract ChronoDateBase<D> plusYears(long yearsToAdd);
}
