/*
 * Holds a partly parsed date-time as a map of field values plus an optional zone, chronology, date
 * and time, and exposes them through ThreeTen's TemporalAccessor interface. query answers the
 * zone, chronology, local date and local time queries directly from those fields. Other queries
 * run against the object itself, so they reach isSupported and getLong, which check the map first,
 * then the date, then the time.
 */
package unnamed;

import org.threeten.bp.DateTimeException;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.Period;
import org.threeten.bp.ZoneId;
import org.threeten.bp.chrono.ChronoLocalDate;
import org.threeten.bp.chrono.Chronology;
import org.threeten.bp.jdk8.DefaultInterfaceTemporalAccessor;
import org.threeten.bp.jdk8.Jdk8Methods;
import org.threeten.bp.temporal.TemporalAccessor;
import org.threeten.bp.temporal.TemporalField;
import org.threeten.bp.temporal.TemporalQueries;
import org.threeten.bp.temporal.TemporalQuery;

import java.util.HashMap;
import java.util.Map;

public final class DateTimeBuilder extends DefaultInterfaceTemporalAccessor implements TemporalAccessor, Cloneable {
    // date-time fields
    public final Map<TemporalField, Long> fieldValues = new HashMap<>();
    // time zone
    public ZoneId zone;
    // date
    public ChronoLocalDate date;
    // time
    public LocalTime time;

    public Chronology chronology;

    /**
     * resolved and period are stored, but no code in this class reads them, and toString does not
     * print them.
     */
    public boolean resolved;
    public Period period;

    @Override
    public <R> R query(TemporalQuery<R> query) {
        if (query == TemporalQueries.zoneId()) {
            return (R) this.zone;
        } else if (query == TemporalQueries.chronology()) {
            return (R) this.chronology;
        } else if (query == TemporalQueries.localDate()) {
            // A date in another chronology is converted to an ISO LocalDate; when there is no date
            // the answer is null.
            return this.date != null ? (R) LocalDate.from(this.date) : null;
        } else if (query == TemporalQueries.localTime()) {
            return (R) this.time;
        } else if (query != TemporalQueries.offset() && query != TemporalQueries.zone()) {
            return query == TemporalQueries.precision() ? null : query.queryFrom(this);
        } else {
            return query.queryFrom(this);
        }
    }

    @Override
    public boolean isSupported(TemporalField field) {
        if (field == null) {
            return false;
        } else {
            // For example, with an empty map and a date set, DAY_OF_MONTH is supported through the
            // date. A null field is never supported.
            return this.fieldValues.containsKey(field) || this.date != null && this.date.isSupported(field) || this.time != null && this.time.isSupported(field);
        }
    }


    public final Long getFieldValue(TemporalField field) {
        // Returns null when the field has no map entry, which lets getLong fall back on the date
        // and then the time.
        return fieldValues.get(field);
    }

    @Override
    public long getLong(TemporalField field) {
        Jdk8Methods.requireNonNull(field, "field");
        Long value = this.getFieldValue(field);
        // A value in the map wins over date and time. A field that none of them supports throws
        // DateTimeException.
        if (value == null) {
            if (this.date != null && this.date.isSupported(field)) {
                return this.date.getLong(field);
            } else if (this.time != null && this.time.isSupported(field)) {
                return this.time.getLong(field);
            } else {
                throw new DateTimeException("Field not found: " + field);
            }
        } else {
            return value;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("DateTimeBuilder[");
        if (fieldValues.size() > 0) {
            sb.append("fields=").append(fieldValues);
        }
        // The separator is written even when the fields part is skipped, so an empty builder
        // prints DateTimeBuilder[, null, null, null, null].
        sb.append(", ").append(chronology);
        sb.append(", ").append(zone);
        sb.append(", ").append(date);
        sb.append(", ").append(time);
        sb.append(']');
        return sb.toString();
    }
}
