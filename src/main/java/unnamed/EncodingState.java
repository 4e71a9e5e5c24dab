/*
 * Mutable decoding cursor holding an integer value, changed by set or add, and a mode of numeric,
 * alphanumeric or ISO/IEC 646; it starts at value 0 in numeric mode.
 */
package unnamed;

public final class EncodingState {
  enum Mode { NUMERIC, ALPHA, ISO_IEC_646 }

  public int value = 0;
  public Mode mode = Mode.NUMERIC;

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }

  public boolean isIso646() { return mode == Mode.ISO_IEC_646; }

  public void switchToAlpha() {
    mode = Mode.ALPHA;
  }

  public void switchToIso646() {
    mode = Mode.ISO_IEC_646;
  }

  public void switchToNumeric() {
    mode = Mode.NUMERIC;
  }

  /**
   * Accumulates rather than replaces; 5 then addValue(3) gives 8.
   */
  public void addValue(int v) {
    value += v;
  }

  public boolean isAlpha() {
    return mode == Mode.ALPHA;
  }
}
