/*
 * Converts a React Native ReadableArray of numbers to floats, narrowing each double; copying stops
 * at the shorter of source and destination.
 */
package unnamed;

import com.facebook.react.bridge.ReadableArray;

public class ReadableArrayUtils {
  public static float[] toFloatArray(ReadableArray arr) {
    if (arr != null) {
      final float[] dst = new float[arr.size()];
      copyToFloatArray(arr, dst);
      return dst;
    }
    // A null array gives null rather than an empty array.
    return null;
  }

  public static int copyToFloatArray(ReadableArray src, float[] dst) {
    final int len = src.size() > dst.length ? dst.length : src.size();
    for (int i = 0; i < len; i++) {
      dst[i] = (float) src.getDouble(i);
    }
    // Returns the source size, not the count copied, so a result above dst.length means elements
    // were left out.
    return src.size();
  }
}
