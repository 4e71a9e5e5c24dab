/*
 * Zooms an image by scaling the whole view with gestures. A pinch multiplies the current scale, a
 * double tap switches between 1x and DOUBLE_TAP_SCALE, and a confirmed single tap is passed on as
 * the view's click. Every touch goes to both gesture detectors, and every change passes through
 * setScale, which keeps the scale within 1..MAX_SCALE.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A picture of the viewer that zooms: pinch between 1x and MAX_SCALE, double tap toggles
 * DOUBLE_TAP_SCALE; a single tap is the view's click.
 */
public class PhotoImageView extends AppCompatImageView {
    public static final float MAX_SCALE = 4f;
    public static final float DOUBLE_TAP_SCALE = 2.5f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    public PhotoImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch factor is relative to the previous event, so multiplying keeps the
                // zoom continuous; setScale clamps the product.
                setScale(getScale() * detector.getScaleFactor());
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x resets to 1x, and 1x jumps to 2.5x.
                setScale(getScale() > 1f ? 1f : DOUBLE_TAP_SCALE);
                return true;
            }
        });
    }

    public float getScale() {
        // X and Y scale are always set together, so X stands for both.
        return getScaleX();
    }

    public void setScale(float scale) {
        // E.g. 0.8 becomes 1 and 5 becomes 4, so the view never shrinks below its own size.
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        // Consuming every event keeps the gesture stream coming to the detectors; clicks come only
        // from onSingleTapConfirmed.
        return true;
    }
}
