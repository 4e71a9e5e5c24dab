/*
 * Shows a tinted progress drawable that spins without end at one full turn per second. The
 * animator is created and started at construction, cancelled when the view leaves its window, and
 * started again from 0 degrees on the next attach, so no rotation runs while the view is detached.
 */
package com.aliyun.iot.ilop.page.scene.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.aliyun.iot.ilop.scene.R;

public class LoadingImageView extends AppCompatImageView {

    public LoadingImageView(Context context) {
        this(context, null);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here with defStyleAttr 0, so init runs exactly once per
     * instance.
     */
    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setImageResource(R.drawable.progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_custom_action)));
        }
        // Linear interpolation with RESTART and INFINITE repeats gives a constant speed with no
        // visible jump, since 360 and 0 degrees look the same.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(this, "rotation", new float[]{0, 360f});
        rotation.setDuration(1000);
        rotation.setRepeatMode(ObjectAnimator.RESTART);
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.start();
        mRotationAnimator = rotation;
    }

    private ObjectAnimator mRotationAnimator;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After the cancel in onDetachedFromWindow isStarted is false, so reattaching restarts the
        // spin; an animator still running from init is left alone.
        if (mRotationAnimator != null && !mRotationAnimator.isStarted()) {
            mRotationAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRotationAnimator != null) {
            mRotationAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public int rotation = 0;
    public void setTemp(int param){

    }
}
