/*
 * Produces tinted copies of drawables without changing other users of the same resource.
 * getCanTintDrawable clones through the constant state when there is one, wraps the result for
 * DrawableCompat tinting, and mutates it so its tint state is its own. The tint methods then apply
 * either a single colour or a colour state list to that copy.
 */
package com.aliyun.iot.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class SceneDrawableHelper {
    public static Drawable getCanTintDrawable(Drawable drawable) {

        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState != null) {
            drawable = constantState.newDrawable();
            drawable = DrawableCompat.wrap(drawable);
        } else {
            drawable = DrawableCompat.wrap(drawable);
        }

        // mutate gives the copy its own state; without it, tinting could change every drawable
        // that shares the constant state, such as other views showing the same resource.
        return drawable.mutate();
    }


    public static Drawable tintDrawable(Drawable drawable, int color) {
        drawable = getCanTintDrawable(drawable);
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    public static Drawable tintListDrawable(Drawable drawable, int color) {
        // A single colour becomes a state list that uses that colour in every state.
        return tintListDrawable(drawable, ColorStateList.valueOf(color));
    }


    public static Drawable tintListDrawable(Drawable drawable, ColorStateList colorStateList) {
        drawable = getCanTintDrawable(drawable);

        DrawableCompat.setTintList(drawable, colorStateList);
        return drawable;
    }
}
