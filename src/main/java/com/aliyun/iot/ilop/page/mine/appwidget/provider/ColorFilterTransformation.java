/*
 * Recolours a bitmap as a Glide transformation. transform draws the source through a SRC_ATOP
 * colour filter onto a pooled bitmap of the same size. equals, hashCode and updateDiskCacheKey
 * depend only on the colour, so Glide's memory and disk caches keep one entry per colour.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.provider;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Image transformation that tints a scene icon with the scene's colour (the icon's shape in that colour).
 */
public class ColorFilterTransformation extends BitmapTransformation {
    /**
     * Prefix of both the hash and the disk cache key, which keeps this class's keys apart from
     * those of other transformations.
     */
    private static final String ID = "com.aliyun.iot.ilop.page.mine.appwidget.provider.ColorFilterTransformation";

    public final int color;

    public ColorFilterTransformation(int color) {
        this.color = color;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // getConfig can return null for some bitmaps; ARGB_8888 is used then, so the result still
        // has an alpha channel.
        Bitmap.Config config = null != toTransform.getConfig() ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        // The result keeps the source's own size; outWidth and outHeight are not used.
        Bitmap bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_ATOP takes each pixel's alpha from the icon and its colour from the filter, so
        // transparent areas stay transparent and visible ones turn the given colour.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ColorFilterTransformation && ((ColorFilterTransformation) o).color == color;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + color;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For colour 255 the key is the ID followed directly by "255". Any change to this text
        // makes earlier disk cache entries unreachable.
        messageDigest.update((ID + color).getBytes(StandardCharsets.UTF_8));
    }
}
