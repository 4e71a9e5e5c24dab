/*
 * Contract for a bitmap pool's storage policy: keying bitmaps by size and config, storing,
 * retrieving, evicting and sizing them.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapPoolStrategy {
  String getKey(int width, int height, Bitmap.Config config);

  String getBitmapKey(Bitmap bitmap);

  Bitmap get(int width, int height, Bitmap.Config config);

  void put(Bitmap bitmap);

  Bitmap removeLast();

  int getSize(Bitmap bitmap);
}
