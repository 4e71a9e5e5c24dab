/*
 * Converter that builds a DateTimeValue from an element through DateTimeValue.from.
 */
package unnamed;

/**
 * 日期时间的Query
 */
public class DateQuery implements Converter<DateTimeValue> {
    @Override
    public DateTimeValue convert(Element element) {
        return DateTimeValue.from(element);
    }
}
