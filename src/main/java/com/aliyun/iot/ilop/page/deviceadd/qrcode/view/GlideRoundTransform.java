/*
 * A Glide transformation that center-crops an image to the requested size and then redraws it with
 * rounded corners. The radius is given in dp and converted to pixels with the application's
 * display metrics.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

import com.aliyun.iot.aep.sdk.framework.AApplication;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class GlideRoundTransform extends CenterCrop {
    /**
     * Static; each constructor call sets it, and the static roundCrop(BitmapPool, Bitmap) uses it.
     */
    public static float radius = 10f;

    private final float cornerRadius;

    public GlideRoundTransform(Context context) {
        // The default corner radius is 10 dp.
        this(context, 10);
    }

    public static Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        return roundCrop(pool, source, radius);
    }

    private static Bitmap roundCrop(BitmapPool pool, Bitmap source, float radius) {
        if (source == null)
            return null;

        // A pooled bitmap of the same size is reused when the pool has one; otherwise a new
        // ARGB_8888 bitmap is created.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The CLAMP shader fills the rounded rectangle with the source pixels, so only the corners
        // outside it are left undrawn.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    public String getId() {
        // The id includes the pixel radius, e.g. 10 dp at density 3 gives cornerRadius 30 and the
        // class name followed by "30".
        return GlideRoundTransform.class.getName() + Math.round(cornerRadius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping happens first, so the corners are rounded on the final output size.
        return roundCrop(pool, super.transform(pool, toTransform, outWidth, outHeight), cornerRadius);
    }

    public GlideRoundTransform(Context context, float radius) {
        // The dp value becomes pixels here, e.g. 10 dp at density 2.0 is 20 px; the static radius
        // is overwritten as well.
        this.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, AApplication.getInstance().getResources().getDisplayMetrics());
        GlideRoundTransform.radius = this.cornerRadius;
    }
}
