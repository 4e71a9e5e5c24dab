package unnamed;

/**
 * adjustInto returns the same type R that it was given.
 */
public interface DateAdjuster {

    boolean isDateBased();

    <R extends Amount> R adjustInto(R temporal, long amount);
}
