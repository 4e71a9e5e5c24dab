/*
 * Glide bitmap transformation that rounds corners by a fixed pixel radius. transform delegates to
 * TransformationUtils.roundedCorners and ignores the requested output size. Equality, hash and
 * disk-cache key depend only on the radius together with a constant id, so two instances with the
 * same radius count as the same transformation for caching.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * An {@link ImageTransformation} which rounds the corners of the decoded bitmap.
 */
public final class RoundedCornersTransformation extends BitmapTransformation {
    private static final String ID = "com.bumptech.glide.load.resource.bitmap.RoundedCorners";
    /**
     * UTF-8 bytes of the id, reused on every digest update.
     */
    public static final byte[] ID_BYTES = ID.getBytes(CacheKey.UTF8);

    public final int roundingRadius;

    /**
     * @param roundingRadius The size of the corners in pixels. Must be greater than 0.
     */
    public RoundedCornersTransformation(int roundingRadius) {
        // A zero or negative radius fails here with IllegalArgumentException.
        Preconditions.checkArgument(roundingRadius > 0, "roundingRadius must be greater than 0.");
        this.roundingRadius = roundingRadius;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, roundingRadius);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundedCornersTransformation) {
            RoundedCornersTransformation other = (RoundedCornersTransformation) o;
            return roundingRadius == other.roundingRadius;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = ID.hashCode();
        // Folds the radius into the id's hash.
        result = Util.hashCode(result, Util.hashCode(roundingRadius));
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is written as 4 big-endian bytes after the id bytes; for example, 16 gives 00
        // 00 00 10.
        byte[] radiusData = ByteBuffer.allocate(4).putInt(roundingRadius).array();
        messageDigest.update(radiusData);
    }
}
