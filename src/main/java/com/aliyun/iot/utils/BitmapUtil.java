/*
 * Static helpers for recolouring bitmaps.
 */
package com.aliyun.iot.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {
    /** A copy of the bitmap painted in the colour where it is not transparent. */
    public static Bitmap tintBitmap(Bitmap source, int color) {
        // A new ARGB_8888 bitmap is drawn into, so the source stays unchanged and the alpha
        // channel is kept.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps each source pixel's alpha and replaces its colour with color, so a
        // half-transparent edge pixel, for example, stays half-transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
