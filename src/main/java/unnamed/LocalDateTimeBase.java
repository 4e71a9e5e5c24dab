package unnamed;

import java.util.Comparator;

/**
 * Base for a date-time that pairs a chronology-specific date with a time of day. Ordering and
 * equality include the chronology, but isBefore and isAfter do not.
 */
public abstract class LocalDateTimeBase<D extends LocalDateBase>
        extends AbstractAmount
        implements Amount, AmountVisitor, Comparable<LocalDateTimeBase<?>> {

    public static final Comparator<LocalDateTimeBase<?>> ORDER = new DateTimeOrderComparator();

    /**
     * Checks if this date-time is before the specified date-time.
     * <p>
     * The comparison uses the epoch day and the nano-of-day, not the chronology.
     * </p>
     *
     * @param other the other date-time to compare to
     * @return true if this date-time is before the specified date-time
     */
    public boolean isBefore(LocalDateTimeBase<?> other) {
        // Compares epoch day first, then nano-of-day only on the same day. Two values in different
        // chronologies on the same instant are neither before nor after each other, yet compareTo
        // is nonzero.
        long thisDateDay = this.toLocalDate().toEpochDay();
        long otherDateDay = other.toLocalDate().toEpochDay();
        return thisDateDay < otherDateDay ||
                (thisDateDay == otherDateDay && this.toLocalTime().toNanoOfDay() < other.toLocalTime().toNanoOfDay());
    }

    /**
     * Checks if this date-time is equal to the specified object.
     * <p>
     * Only objects of type {@code LocalDateTimeBase} are compared, using {@link #compareTo};
     * other types return false.
     * </p>
     *
     * @param obj the object to check, null returns false
     * @return true if this is equal to the specified date-time
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof LocalDateTimeBase) {
            // Equality goes through compareTo, so an equal date and time in different chronologies
            // are not equal.
            return compareTo((LocalDateTimeBase) obj) == 0;
        }
        return false;
    }

    /**
     * Gets the chronology of this date-time's date.
     *
     * @return the chronology
     */
    public CalendarSystem getChronology() {
        return this.toLocalDate().getChronology();
    }

    /**
     * A hash code for this date-time.
     *
     * @return a suitable hash code
     */
    @Override
    public int hashCode() {
        // Combines only date and time hashes. Values differing just by chronology may share a
        // hash, which is allowed.
        return toLocalDate().hashCode() ^ toLocalTime().hashCode();
    }

    /**
     * Returns an adjusted copy of this date-time, converted back by the chronology of the date.
     *
     * @param adjuster the adjuster to use
     * @return the adjusted date-time
     */
    @Override
    public LocalDateTimeBase<D> accept(AmountVisitor adjuster) {
        // The superclass result is passed back through this date's chronology, so the returned
        // value keeps the type D.
        return this.toLocalDate().getChronology().localDateTime(super.accept(adjuster));
    }

    /**
     * Returns a copy of this date-time with the specified field set to a new value.
     *
     * @param field    the field to set in the result
     * @param newValue the new value of the field in the result
     * @return a date-time with the specified field set
     */
    @Override
    public abstract LocalDateTimeBase<D> with(AmountField field, long newValue);

    /**
     * Returns a copy of this date-time with the specified amount subtracted,
     * converted back by the chronology of the date.
     *
     * @param amountToAdd the amount of the unit
     * @param adjuster    the unit of the amount
     * @return the resulting date-time
     */
    @Override
    public LocalDateTimeBase<D> minus(long amountToAdd, DateAdjuster adjuster) {
        return this.toLocalDate().getChronology().localDateTime(super.minus(amountToAdd, adjuster));
    }

    /**
     * Converts this date-time to an {@code Instant} using the specified offset.
     *
     * @param offset the offset to use for the conversion
     * @return an {@code Instant} representing the same instant
     */
    public Instant toInstant(ParsedResponse offset) {
        // The nano part comes from the time alone, e.g. epoch second 86400 with time nano 500
        // gives that second plus 500 ns.
        return Instant.ofEpochSecond(toEpochSecond(offset), toLocalTime().getNano());
    }

    /**
     * Checks if this date-time is after the specified date-time.
     * <p>
     * The comparison uses the epoch day and the nano-of-day, not the chronology.
     *
     * @param other the other date-time to compare to
     * @return true if this date-time is after the specified date-time
     */
    public boolean isAfter(LocalDateTimeBase<?> other) {
        long thisDateDay = this.toLocalDate().toEpochDay();
        long otherDateDay = other.toLocalDate().toEpochDay();
        return thisDateDay > otherDateDay ||
                (thisDateDay == otherDateDay && this.toLocalTime().toNanoOfDay() > other.toLocalTime().toNanoOfDay());
    }

    /**
     * Queries this date-time using the specified query.
     * <p>
     * Zone and offset queries return null; unknown queries are passed to the superclass.
     *
     * @param query the query to invoke
     * @return the query result, may be null
     */
    @SuppressWarnings("unchecked")
    @Override
    public <R> R query(Converter<R> query) {
        if (query == QueryFactory.chronology()) {
            return (R) this.getChronology();
        } else if (query == QueryFactory.precision()) {
            return (R) DateUnit.NANOS;
        } else if (query == QueryFactory.localDate()) {
            // Rebuilt from the epoch day, so the answer is not the D date itself.
            return (R) EpochDateFactory.ofEpochDay(toLocalDate().toEpochDay());
        } else if (query == QueryFactory.localTime()) {
            return (R) this.toLocalTime();
        } else if (query == QueryFactory.zone() || query == QueryFactory.offset() ||
                query == QueryFactory.zoneId()) {
            // A local date-time has no zone or offset, so these queries return null instead of
            // reaching the superclass.
            return null;
        }
        return super.query(query);
    }

    /**
     * Adjusts the specified object to have the same epoch day and nano-of-day as this date-time.
     *
     * @param temporal the target object to be adjusted
     * @return the adjusted object
     */
    @Override
    public Amount adjustInto(Amount temporal) {
        // Epoch day is set before nano-of-day, so the time is applied to the already moved date.
        return temporal
                .with(DateFields.EPOCH_DAY, toLocalDate().toEpochDay())
                .with(DateFields.NANO_OF_DAY, toLocalTime().toNanoOfDay());
    }

    /**
     * Combines this date-time with a zone.
     *
     * @param zone the time-zone to use
     * @return the zoned date-time formed from this date-time
     */
    public abstract ZonedDateTimeBase<D> atZone(Ticker zone);

    /**
     * Returns a copy of this date-time with the specified amount added.
     *
     * @param longAmount the amount of the unit
     * @param adjuster   the unit of the amount
     * @return the resulting date-time
     */
    @Override
    public abstract LocalDateTimeBase<D> plus(long longAmount, DateAdjuster adjuster);

    /**
     * Extracts the date of this date-time.
     *
     * @return the date part of this date-time
     */
    public abstract D toLocalDate();

    /**
     * Extracts the time of this date-time.
     *
     * @return the time part of this date-time
     */
    public abstract LocalTimeValue toLocalTime();

    /**
     * Converts this date-time to seconds from the epoch, using the specified offset.
     */
    public long toEpochSecond(ParsedResponse offset) {
        // A null offset is rejected before any arithmetic.
        DateChecks.requireNonNull(offset, "offset");
        long epochDay = toLocalDate().toEpochDay();
        // Example: epoch day 1 at 01:00 with offset +3600 s gives 86400 + 3600 - 3600 = 86400.
        long secs = epochDay * 86400 + toLocalTime().toSecondOfDay();
        secs -= offset.getTotalSeconds();
        return secs;
    }

    /**
     * Outputs the date, followed by 'T' and the time.
     *
     * @return a string representation of this date-time
     */
    @Override
    public String toString() {
        return toLocalDate().toString() + 'T' + toLocalTime().toString();
    }

    /**
     * Compares this date-time to another date-time by date, then time, then chronology.
     *
     * @param other the date-time to compare to
     * @return the comparator value, negative if less, positive if greater
     */
    @Override
    public int compareTo(LocalDateTimeBase<?> other) {
        int cmp = this.toLocalDate().compareTo(other.toLocalDate());
        if (cmp == 0) {
            cmp = this.toLocalTime().compareTo(other.toLocalTime());
            if (cmp == 0) {
                // Chronology decides only when date and time are both equal, keeping compareTo
                // consistent with equals.
                cmp = this.getChronology().compareTo(other.getChronology());
            }
        }
        return cmp;
    }
}
