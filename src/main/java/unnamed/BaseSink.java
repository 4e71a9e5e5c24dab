package unnamed;

import okio.Sink;

/**
 * Declares nothing of its own; every member comes from Sink.
 */
public abstract class BaseSink implements Sink {
}
