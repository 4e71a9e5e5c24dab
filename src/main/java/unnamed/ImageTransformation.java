package unnamed;

import android.content.Context;

/**
 * A transformation of a resource that can also serve as a cache key.
 */
public interface ImageTransformation<T> extends CacheKey {
  /**
   * Returns a {@link ResourceWrapper} containing the transformed resource.
   *
   * @param context An application context.
   * @param resource The resource to transform.
   * @param outputWidth The target width of the transformed resource.
   * @param outputHeight The target height of the transformed resource.
   */
  ResourceWrapper<T> transform(Context context, ResourceWrapper<T> resource, int outputWidth,
      int outputHeight);
}
