package unnamed;

import org.threeten.bp.chrono.Chronology;
import org.threeten.bp.temporal.TemporalAccessor;
import org.threeten.bp.temporal.TemporalQueries;
import org.threeten.bp.temporal.TemporalQuery;

public class VisitableResultVisitor implements TemporalQuery<Chronology> {
  @Override
  public Chronology queryFrom(final TemporalAccessor element) {
    // The element decides which path produces the result via the standard chronology query.
    return element.query(TemporalQueries.chronology());
  }
}
