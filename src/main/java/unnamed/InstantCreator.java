package unnamed;

import org.threeten.bp.Instant;
import org.threeten.bp.temporal.TemporalAccessor;
import org.threeten.bp.temporal.TemporalQuery;

/**
 * TemporalQuery that builds an Instant from each temporal it is given.
 */
public class InstantCreator implements TemporalQuery<Instant> {

    public InstantCreator() {}

    @Override
    public Instant queryFrom(TemporalAccessor value) {
        return Instant.from(value);
    }
}
