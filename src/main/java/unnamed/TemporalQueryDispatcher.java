package unnamed;

import org.threeten.bp.ZoneId;
import org.threeten.bp.temporal.TemporalAccessor;
import org.threeten.bp.temporal.TemporalQuery;

public class TemporalQueryDispatcher implements TemporalQuery<ZoneId> {
    @Override
    public ZoneId queryFrom(final TemporalAccessor from) {
        // Double dispatch: the element picks the visit method, which yields the ZoneId.
        return from.query(this);
    }
}
