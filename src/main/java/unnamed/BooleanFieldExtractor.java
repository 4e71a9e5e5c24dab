/*
 * Reports a DateTimeBuilder's resolved flag as a temporal query result; any other accessor yields
 * false.
 */
package unnamed;

import org.threeten.bp.temporal.TemporalAccessor;
import org.threeten.bp.temporal.TemporalQuery;

public class BooleanFieldExtractor implements TemporalQuery<Boolean> {

	@Override
	public Boolean queryFrom(TemporalAccessor builder) {
		if (builder instanceof DateTimeBuilder) {
			return ((DateTimeBuilder)builder).resolved;
		}
		return Boolean.FALSE;
	}

}
