/*
 * BitmapTarget that receives a bitmap and ignores it.
 */
package unnamed;

import android.graphics.Bitmap;

public class EmptyBitmapHandler extends BitmapTarget {
  @Override public void onBitmap(Bitmap bitmap) {
  }
}
