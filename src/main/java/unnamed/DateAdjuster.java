/*
 * Contract for shifting a Temporal by an amount, returning the same type.
 */
package unnamed;

import org.threeten.bp.temporal.Temporal;

public interface DateAdjuster {

    boolean isDateBased();

    <R extends Temporal> R adjustInto(R temporal, long amount);
}
