package unnamed;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Abstract class to format times.
 */
public abstract class TimeFormatter {
  /** The current {@code TimeFormatter} to use. */
  public static final AtomicReference<TimeFormatter> current =
      new AtomicReference<>();

  /** Format a time into a string based on its fields, pattern, and locale. */
  public abstract String format(
      DateFields dateFields, long millisEpoch, PatternSpec patternSpec, Locale locale);
}
