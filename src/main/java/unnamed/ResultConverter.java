/*
 * Lets any parsed temporal be read as an OffsetDateTime wherever a TemporalQuery for that type is
 * expected.
 */
package unnamed;

import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.temporal.TemporalAccessor;
import org.threeten.bp.temporal.TemporalQuery;

public class ResultConverter implements TemporalQuery<OffsetDateTime>
{
    /**
     * Parsing is left entirely to OffsetDateTime.from.
     */
    @Override
    public OffsetDateTime queryFrom(TemporalAccessor res)
    {
        return OffsetDateTime.from(res);
    }
}
