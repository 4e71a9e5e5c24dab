package unnamed;

/**
 * Declares nothing of its own; every member comes from Sink2.
 */
public abstract class BaseSink implements Sink2 {
}
