package unnamed;

import android.graphics.drawable.Drawable;

public class DrawableDecoder
implements ResourceDecoder<Drawable, Drawable> {
   @Override
   public ResourceWrapper<Drawable> decode(Drawable drawable, int width, int height, FileType fileType) {
      // Wraps the drawable as it is. width, height and fileType are ignored.
      return SimpleResource.of(drawable);
   }

   @Override
   public boolean handles(Drawable drawable, FileType fileType) {
      return true;
   }
}
