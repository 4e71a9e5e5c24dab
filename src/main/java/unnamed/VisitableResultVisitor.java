package unnamed;

import org.threeten.bp.chrono.Chronology;
import org.threeten.bp.temporal.TemporalAccessor;
import org.threeten.bp.temporal.TemporalQuery;

public class VisitableResultVisitor implements TemporalQuery<Chronology> {
  @Override
  public Chronology queryFrom(final TemporalAccessor element) {
    // The element decides which path produces the result and calls back into this converter.
    return element.query(this);
  }
}
