package unnamed;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;

import java.io.Serializable;

public abstract class Clock {

  /**
   * Returns a clock that reads the time from {@link System#currentTimeMillis()}.
   */
  public static Clock create() {
    return new SystemClock(ZoneOffset.UTC);
  }

  /**
   * Returns the current {@link Instant} from this clock.
   *
   * @return the current instant
   */
  public abstract Instant now();

  /**
   * Implementation of {@link Clock} backed by {@link System#currentTimeMillis()}.
   */
  static final class SystemClock extends Clock implements Serializable {

    public static final long serialVersionUID = 6740630888130243051L;

    /**
     * The ticker never drives now(); it only feeds equals, hashCode and toString.
     */
    public final ZoneId ticker;

    public SystemClock(ZoneId ticker) {
      this.ticker = ticker;
    }

    @Override
    public Instant now() {
      // This is wall-clock time in milliseconds, so it can jump when the system clock is changed.
      return Instant.ofEpochMilli(currentMillis());
    }

    public long currentMillis() {
      return System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object obj) {
      if (obj instanceof SystemClock) {
        SystemClock other = (SystemClock) obj;
        // Two system clocks are equal only when their tickers are equal.
        return this.ticker.equals(other.ticker);
      }
      return false;
    }

    @Override
    public int hashCode() {
      return ticker.hashCode() + 1;
    }

    @Override
    public String toString() {
      return "SystemClock[" + ticker + "]";
    }
  }
}
