/*
 * Turns image controller callbacks into React Native ImageLoadEvents for the view id the holder
 * reports, sent through the shared event dispatcher. Submission sends event type 4. A final image
 * sends type 2 with its source and size, followed by type 3. A failure sends type 1 with the error
 * message.
 */
package unnamed;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.views.image.ImageLoadEvent;

public class ImageLoadListener extends BaseControllerListener {
    public final EventDispatcher dispatcher;
    public final ImageRequestHolder holder;

    public ImageLoadListener(ImageRequestHolder holder, EventDispatcher dispatcher) {
        this.holder = holder;
        this.dispatcher = dispatcher;
    }

    @Override
    public void onFinalImageSet(String id, Object info, Animatable animatable) {
        // The info object is cast to ImageInfo, so any other type throws ClassCastException.
        dispatchImageLoad(id, (ImageInfo) info, animatable);
    }

    public void dispatchImageLoad(String id, ImageInfo info, Animatable animatable) {
        // Without image info neither event is sent, including type 3.
        if (info != null) {
            this.dispatcher.dispatchEvent(new ImageLoadEvent(this.holder.getId(), 2, ImageRequestHolder.getImageSource(this.holder).getSource(), info.getWidth(), info.getHeight()));
            this.dispatcher.dispatchEvent(new ImageLoadEvent(this.holder.getId(), 3));
        }
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        this.dispatcher.dispatchEvent(new ImageLoadEvent(this.holder.getId(), 4));
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        this.dispatcher.dispatchEvent(new ImageLoadEvent(this.holder.getId(), 1, true, throwable.getMessage()));
    }
}
