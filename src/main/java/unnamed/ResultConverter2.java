package unnamed;

import org.threeten.bp.ZoneId;
import org.threeten.bp.temporal.TemporalAccessor;
import org.threeten.bp.temporal.TemporalQuery;

public class ResultConverter2 implements TemporalQuery<ZoneId> {
    /**
     * Delegates entirely to ZoneId.from and does no checking of element here.
     */
    @Override public ZoneId queryFrom(TemporalAccessor element) {
        return ZoneId.from(element
        );
    }
}
