package unnamed;

import org.threeten.bp.ZoneOffset;
import org.threeten.bp.temporal.TemporalAccessor;
import org.threeten.bp.temporal.TemporalQuery;

public class ResponseConverter implements TemporalQuery<ZoneOffset> {
    @Override
    public ZoneOffset queryFrom(TemporalAccessor value) {
        // Parsing is left wholly to ZoneOffset.from; nothing is caught here.
        return ZoneOffset.from(value);
    }
}
