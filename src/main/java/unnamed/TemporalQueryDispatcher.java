package unnamed;

import org.threeten.bp.ZoneId;
import org.threeten.bp.temporal.TemporalAccessor;
import org.threeten.bp.temporal.TemporalQueries;
import org.threeten.bp.temporal.TemporalQuery;

public class TemporalQueryDispatcher implements TemporalQuery<ZoneId> {
    @Override
    public ZoneId queryFrom(final TemporalAccessor from) {
        // Delegates to the library's zone query, which the accessor answers with its ZoneId.
        return from.query(TemporalQueries.zoneId());
    }
}
