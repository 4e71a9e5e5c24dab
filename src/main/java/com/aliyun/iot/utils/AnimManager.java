/*
 * Stateless static helpers for view animations.
 */
package com.aliyun.iot.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Small view animations.
 */
public class AnimManager {
    /** A device that is connecting: the view spins until its animation is cleared. */
    public static void setDeviceConnectAnimation(View view) {
        // A null view is ignored, so callers need not check it first.
        if (view == null) {
            return;
        }
        // The pivot sits at half the view's own width and height, so the view turns about its
        // centre; it makes one turn per 1000 ms, repeated forever, and the linear interpolator
        // keeps the speed even across turns.
        RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        view.startAnimation(anim);
    }
}
