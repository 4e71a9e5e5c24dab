package unnamed;

import android.graphics.Bitmap;

/**
 * An {@link ResourceDecoder} that decodes {@link Bitmap}s from {@link ImageSource ImageSources}.
 */
public final class BitmapResourceDecoder implements ResourceDecoder<ImageSource, Bitmap> {
  public final BitmapPool bitmapPool;

  public BitmapResourceDecoder(BitmapPool bitmapPool) {
    this.bitmapPool = bitmapPool;
  }

  /**
   * Accepts every source whatever its file type.
   */
  @Override
  public boolean handles(ImageSource source, FileType fileType) {
    return true;
  }

  /**
   * Size arguments are unused. The source's existing bitmap is wrapped with the pool, not decoded
   * or scaled.
   */
  @Override
  public Resource<Bitmap> decode(ImageSource source, int width, int height, FileType fileType) {
    return BitmapDownsampler.wrap(source.getBitmap(), bitmapPool);
  }
}
