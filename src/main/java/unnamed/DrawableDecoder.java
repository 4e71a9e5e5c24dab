/*
 * Glide decoder that accepts every drawable and wraps it unchanged in a SimpleResource, ignoring
 * the requested size and options.
 */
package unnamed;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.SimpleResource;

import android.graphics.drawable.Drawable;

public class DrawableDecoder
implements ResourceDecoder<Drawable, Drawable> {
   @Override
   public Resource<Drawable> decode(Drawable drawable, int width, int height, Options fileType) {
      return new SimpleResource<>(drawable);
   }

   @Override
   public boolean handles(Drawable drawable, Options fileType) {
      return true;
   }
}
