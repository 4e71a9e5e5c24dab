package unnamed;

import org.threeten.bp.temporal.TemporalAccessor;
import org.threeten.bp.temporal.TemporalQueries;
import org.threeten.bp.temporal.TemporalQuery;
import org.threeten.bp.temporal.TemporalUnit;

public class DsaVisitor implements TemporalQuery<TemporalUnit> {

    @Override
    public TemporalUnit queryFrom(TemporalAccessor result) {
        // Asks result for its precision, so the result decides which TemporalUnit is returned.
        return result.query(TemporalQueries.precision());
    }

}
