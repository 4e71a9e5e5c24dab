package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Field lookups check fieldValues first, then date, then time.
 */
public final class DateTimeBuilder extends BaseAmount implements Element, Cloneable {
    // date-time fields
    public final Map<DateFields, Long> fieldValues = new HashMap<>();
    // time zone
    public Ticker zone;
    // date
    public LocalDateBase date;
    // time
    public LocalTimeValue time;

    public Calendar chronology;

    public boolean resolved;
    public IsoPeriod period;

    @Override
    public <R> R query(Converter<R> query) {
        // Queries are matched by identity. Zone, chronology and local time return the stored value
        // as it is, even when that value is null.
        if (query == QueryFactory.zoneId()) {
            return (R) this.zone;
        } else if (query == QueryFactory.chronology()) {
            return (R) this.chronology;
        } else if (query == QueryFactory.localDate()) {
            return this.date != null ? (R) EpochDateFactory.from((Element) this.date) : null;
        } else if (query == QueryFactory.localTime()) {
            return (R) this.time;
        } else if (query != QueryFactory.offset() && query != QueryFactory.zone()) {
            // Precision always gives null. Offset, zone and any other query are delegated to the
            // query itself, with this builder as the element.
            return query == QueryFactory.precision() ? null : query.convert(this);
        } else {
            return query.convert(this);
        }
    }

    @Override
    public boolean isSupported(DateFields field) {
        // A null field is reported as unsupported here, whereas getLong rejects it.
        if (field == null) {
            return false;
        } else {
            return this.fieldValues.containsKey(field) || this.date != null && this.date.isSupported(field) || this.time != null && this.time.isSupported(field);
        }
    }


    public final Long getFieldValue(DateFields field) {
        return fieldValues.get(field);
    }

    @Override
    public long getLong(DateFields field) {
        Comparisons.requireNonNull(field, "field");
        Long value = this.getFieldValue(field);
        // A value in the map wins over date and time. A field that none of them supports throws
        // DateTimeFieldException.
        if (value == null) {
            if (this.date != null && this.date.isSupported(field)) {
                return this.date.getLong(field);
            } else if (this.time != null && this.time.isSupported(field)) {
                return this.time.getLong(field);
            } else {
                throw new DateTimeFieldException("Field not found: " + field);
            }
        } else {
            return value;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("DateTimeBuilder[");
        // When empty, the fields part is left out, giving output such as "DateTimeBuilder[, null,
        // null, null, null]".
        if (fieldValues.size() > 0) {
            sb.append("fields=").append(fieldValues);
        }
        sb.append(", ").append(chronology);
        sb.append(", ").append(zone);
        sb.append(", ").append(date);
        sb.append(", ").append(time);
        sb.append(']');
        return sb.toString();
    }
}
