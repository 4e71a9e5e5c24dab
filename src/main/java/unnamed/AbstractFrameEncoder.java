/*
 * Decodes a field of exactly 60 bits by passing 5 to appendDigits, then 45 and 15 to appendField;
 * any other bit count fails with DetectionException.
 */
package unnamed;

public abstract class AbstractFrameEncoder extends FieldDecoderBase {

  public AbstractFrameEncoder(BitSource bits) {
    super(bits);
  }

  @Override
  public String decode() {
    try {
      if (getBits().getSize() == 6 * 10) {
        StringBuilder result = new StringBuilder();
        appendDigits(result, 5);
        appendField(result, 45, 15);
        return result.toString();
      }
      throw DetectionException.getInstance();
    } catch (Throwable thrown) {
      // The DetectionException thrown above is caught here too and rethrown unchanged, with no
      // wrapping.
      throw rethrow(thrown);
    }
  }

  // 不包装地重新抛出受检异常
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
