/*
 * Each property call captures the view that is current at that moment and appends a float
 * ValueAnimator whose updates write that property. withAnim therefore only affects the calls made
 * after it. start puts every collected animator into one AnimatorSet that plays them together.
 * height and leftMargin go through layout params, which makes the view lay out again; alpha and
 * rotation are set on the view directly.
 */
package com.aliyun.iot.ilop.page.scene.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Fluent animation of view properties: each call adds an animation of the current view,
 * withAnim(view) moves on to another view, and start() runs them all together.
 */
public class Anim {
    private static final long DURATION = 300;

    /**
     * Collected in call order; they all start at once, so the order doesn't change the result.
     */
    private final List<Animator> animators = new ArrayList<>();
    /**
     * The view that the next property call animates; withAnim replaces it.
     */
    private View view;
    private AnimationListener.OnStopListener onStop;

    private Anim(View view) {
        this.view = view;
    }

    public static Anim animate(View view) {
        return new Anim(view);
    }

    public Anim withAnim(View other) {
        view = other;
        return this;
    }

    public Anim height(float from, float to) {
        // Captured now, so a later withAnim doesn't change which view this animator drives.
        final View target = view;
        return add(from, to, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = target.getLayoutParams();
                // The animated value is a boxed Float; it is unboxed and then truncated, so 120.7
                // becomes 120 px.
                params.height = (int) (float) animation.getAnimatedValue();
                // Setting the params again is what makes the view lay out with the new height.
                target.setLayoutParams(params);
            }
        });
    }

    public Anim leftMargin(float from, float to) {
        final View target = view;
        return add(from, to, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Checked on every frame: a view whose params carry no margins is left alone.
                if (target.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
                    params.leftMargin = (int) (float) animation.getAnimatedValue();
                    target.setLayoutParams(params);
                }
            }
        });
    }

    public Anim alpha(float from, float to) {
        final View target = view;
        return add(from, to, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.setAlpha((float) animation.getAnimatedValue());
            }
        });
    }

    public Anim rotation(float from, float to) {
        final View target = view;
        return add(from, to, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.setRotation((float) animation.getAnimatedValue());
            }
        });
    }

    public Anim onStop(AnimationListener.OnStopListener listener) {
        onStop = listener;
        return this;
    }

    public void start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        // The set's duration applies to every child, so each property takes 300 ms whatever it was
        // given.
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The field is read when the set ends, so a listener set after start is still
                // called. onAnimationEnd also follows a cancel.
                if (onStop != null) {
                    onStop.onStop();
                }
            }
        });
        set.start();
    }

    private Anim add(float from, float to, ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(listener);
        animators.add(animator);
        return this;
    }
}
