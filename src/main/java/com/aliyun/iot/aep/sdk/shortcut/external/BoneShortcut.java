/*
 * Holds the data of one pinned shortcut. The Builder fills a single instance in place, and build()
 * hands back that same instance.
 */
package com.aliyun.iot.aep.sdk.shortcut.external;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * What one pinned shortcut shows and carries: its id (the device iotId), label, icon (a bitmap, or
 * a drawable resource when there is none) and launch extras. Built with newBuilder.
 */
public class BoneShortcut {

    public String id;
    public String label;
    public Bitmap bitmap;
    /**
     * Zero means no resource is set; both newBuilder(String) and a fresh Builder leave it 0, and
     * the Builder has no setter for it.
     */
    public int iconResId;
    public Bundle bundle;

    /**
     * Only the id is set; the other fields stay null or 0 until the Builder sets them.
     */
    public static Builder newBuilder(String id) {
        Builder builder = new Builder();
        builder.shortcut.id = id;
        return builder;
    }

    /**
     * Starts from a copy of shortcut, so the original keeps its values.
     */
    public static Builder newBuilder(BoneShortcut shortcut) {
        // A shallow copy: bitmap and bundle are the same objects as in shortcut, so a change to
        // the bundle's contents shows in both.
        Builder builder = new Builder();
        builder.shortcut.id = shortcut.id;
        builder.shortcut.label = shortcut.label;
        builder.shortcut.bitmap = shortcut.bitmap;
        builder.shortcut.iconResId = shortcut.iconResId;
        builder.shortcut.bundle = shortcut.bundle;
        return builder;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getIconResId() {
        return iconResId;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public static class Builder {
        /**
         * The object under construction; setter calls made after build() still change the shortcut
         * already returned.
         */
        public final BoneShortcut shortcut = new BoneShortcut();

        public Builder setIcon(Bitmap bitmap) {
            shortcut.bitmap = bitmap;
            return this;
        }

        public Builder setLable(String label) {
            shortcut.label = label;
            return this;
        }

        public Builder setBundle(Bundle bundle) {
            shortcut.bundle = bundle;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy, so calling build twice returns the same
         * object.
         */
        public BoneShortcut build() {
            return shortcut;
        }
    }
}
