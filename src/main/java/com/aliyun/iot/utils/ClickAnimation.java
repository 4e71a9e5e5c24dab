/*
 * Plays a two-phase press effect on a view: it shrinks to 95% about its center, then grows back.
 * The second animation is built and started from the first one's end callback, and only that
 * second phase reports to the OnClickAnimation listener. The public static fields set the scales
 * and durations for every later call in the process.
 */
package com.aliyun.iot.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ClickAnimation {
    /**
     * Changes here apply globally, and the restore phase reads these values when it is built, not
     * when setAnimation was called.
     */
    public static float mStartXScale = 1.0f;
    public static float mEndXScale = 0.95f;
    public static long mDownDuration = 150;
    public static long mUpDuration = 150;
    public static float mStartYScale = 1.0f;
    public static float mEndYScale = 0.95f;

    public static void setAnimation(final View view, final OnClickAnimation onClickAnimation) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(mStartXScale, mEndXScale, mStartYScale, mEndYScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(mDownDuration);
        // Fill-after holds the shrunken size once the first phase ends, so the view does not snap
        // back to full size before the restore phase starts.
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Swaps the first phase's from and to values; with the defaults the whole press
                // lasts 150 + 150 = 300 ms.
                ScaleAnimation scaleAnimation1 = new ScaleAnimation(mEndXScale, mStartXScale, mEndYScale, mStartYScale,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation1.setDuration(mUpDuration);
                scaleAnimation1.setFillAfter(true);
                scaleAnimation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The listener sees only the restore phase, so animationStart fires after
                        // the shrink has finished, not when setAnimation is called.
                        if (onClickAnimation != null) {
                            onClickAnimation.animationStart(animation);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (onClickAnimation != null) {
                            onClickAnimation.animationEnd(animation);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        if (onClickAnimation != null) {
                            onClickAnimation.animationRepeat(animation);
                        }
                    }
                });
                // Replaces the finished shrink animation on the view.
                view.startAnimation(scaleAnimation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(scaleAnimation);
    }

    public interface OnClickAnimation {
        void animationStart(Animation animation);

        void animationEnd(Animation animation);

        void animationRepeat(Animation animation);
    }
}
