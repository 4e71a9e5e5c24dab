/*
 * Both public methods go through load and differ only in the swing angle: 1.5 degrees for cards
 * and 0.5 for list rows.
 */
package com.aliyun.iot.ilop.page.device.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * The wobble rows and cards make while the list is in edit mode. Neighbouring items start the
 * other way round so that they do not move in step.
 */
public class ItemEditAnimLoadUtils {
    private static final long DURATION = 120;

    public static void loadBlockItemEditAnim(int position, View view) {
        load(position, view, 1.5f);
    }

    public static void loadListItemEditAnim(int position, View view) {
        load(position, view, 0.5f);
    }

    private static void load(int position, View view, float degrees) {
        if (view == null) {
            return;
        }
        // Even positions start at -degrees and odd ones at +degrees. Each swings to the opposite
        // angle and back without end, so a card at position 2 rocks between -1.5 and 1.5 degrees
        // around its centre, 120 ms each way.
        float from = position % 2 == 0 ? -degrees : degrees;
        RotateAnimation anim = new RotateAnimation(from, -from, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(DURATION);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        view.startAnimation(anim);
    }
}
