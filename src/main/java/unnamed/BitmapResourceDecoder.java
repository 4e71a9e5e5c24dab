/*
 * Glide decoder that turns a BitmapDrawable into a Bitmap resource by taking the drawable's own
 * bitmap and tying it to the given pool for recycling.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * An {@link ResourceDecoder} that decodes {@link Bitmap}s from {@link BitmapDrawable BitmapDrawables}.
 */
public final class BitmapResourceDecoder implements ResourceDecoder<BitmapDrawable, Bitmap> {
  public final BitmapPool bitmapPool;

  public BitmapResourceDecoder(BitmapPool bitmapPool) {
    this.bitmapPool = bitmapPool;
  }

  @Override
  public boolean handles(BitmapDrawable source, Options fileType) {
    // Accepts every drawable regardless of options.
    return true;
  }

  @Override
  public Resource<Bitmap> decode(BitmapDrawable source, int width, int height, Options fileType) {
    // No decoding or resizing happens: width, height and options are ignored and the drawable's
    // existing bitmap is wrapped as is.
    return BitmapResource.obtain(source.getBitmap(), bitmapPool);
  }
}
