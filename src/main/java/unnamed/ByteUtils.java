package unnamed;

import java.nio.charset.Charset;

public final class ByteUtils {
  public static final Charset UTF_8 = Charset.forName("UTF-8");

  public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
    // OR-ing the two values is negative if either is negative. Comparing arrayLength - offset
    // avoids overflowing offset + count. Example: size 10, offset 8 and count 3 throws.
    if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("size=%s offset=%s byteCount=%s", arrayLength, offset, count));
    }
  }

  @SuppressWarnings("unchecked")
  public static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }

  public static void throwUnchecked(Throwable throwable) {
    ByteUtils.<Error>sneakyThrow(throwable);
  }

  /** Returns true if array {@code a} contains the same elements as array {@code b}. */
  public static boolean rangeEquals(
      byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
    // There are no bounds checks; callers must make sure both ranges fit.
    for (int i = 0; i < byteCount; i++) {
      if (a[i + aOffset] != b[i + bOffset]) return false;
    }
    return true;
  }

  /** Returns an integer with the bytes of {@code i} in the reverse order. */
  public static int reverseBytesInt(int i) {
    // Example: 0x12345678 becomes 0x78563412. The unsigned shifts stop the top byte from
    // sign-extending.
    return (i & 0xff) << 24
        | (i & 0xff00) << 8
        | (i & 0xff0000) >>> 8
        | (i & 0xff000000) >>> 24;
  }

  /** Returns a short with the bytes of {@code s} in the reverse order. */
  public static short reverseBytesShort(short s) {
    // Masking with 0xffff drops the sign extension of a negative short before its bytes are
    // swapped.
    int i = s & 0xffff;
    return (short) ((i & 0xff) << 8 | (i & 0xff00) >>> 8);
  }
}
