/*
 * Draws a ripple centred on the middle of the view's bottom edge: a faint filled base circle plus
 * rings that grow from a minimum radius to 80% of the view's larger side. start() runs
 * mWaveRunable, which adds one ValueAnimator to mAnimatorList every mWaveCreatedSpeed ms while
 * mIsRuning is set. onDraw reads the animators' current values and paints each live wave as a ring
 * into an offscreen bitmap sized in onSizeChanged. It drops finished animators and keeps redrawing
 * every 10 ms while any remain.
 */
package com.aliyun.iot.ilop.module.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceWaterView extends View {
    public final String TAG = "DeviceWaterView";

    //外环颜色
    public int mWaveColor;
    //是否空心
    public boolean stroke = false;
    //动画插值器
    public Interpolator mInterpolator = new AccelerateInterpolator();
    //动画最小半径
    public float mWaveRadiusMin;
    //动画最大半径
    public float mWaveRadiusMax;
    //多个动画
    public List<ValueAnimator> mAnimatorList = new ArrayList<>();
    //画笔对象
    public Paint mPaint;
    //是否开始的状态
    public boolean mIsRuning = false;
    //动画回掉函数
    public Runnable mWaveRunable = new Runnable() {
        // Each tick adds one wave, triggers a redraw and schedules the next tick; clearing
        // mIsRuning ends the chain at its next tick. With 4500 ms waves spawned every 1000 ms,
        // four or five waves are alive at once.
        @Override
        public void run() {
            if (mIsRuning) {
                newWaveAnimator();
                invalidate();
                postDelayed(mWaveRunable, mWaveCreatedSpeed);
            }
        }
    };
    //动画执行时间
    public long mWaveDuration = 4500;
    //动画创建速度
    public long mWaveCreatedSpeed = 1000;
    //位图
    public Bitmap bitmap;
    //画布
    public Canvas bitmapCanvas;

    public DeviceWaterView(Context context) {
        this(context, null);
    }

    public DeviceWaterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceWaterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stroke = false;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(3);
        // mWaveColor is still 0 here, so setColor must supply the real colour.
        mPaint.setColor(mWaveColor);
        mPaint.setDither(true);
        // onDraw sets the style before each shape it draws, so this choice only holds until the
        // first frame.
        if (stroke) {
            mPaint.setStyle(Paint.Style.STROKE);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
        }
        mWaveRadiusMin = DensityUtil.dip2px(context, 23);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        try {
            // The largest ring radius is 80% of the longer side; for example, a 300 by 200 view
            // gives 240 px.
            int widthOld = Math.max(w, h);
            float widthNew = (float) (widthOld * 0.8);
            mWaveRadiusMax = widthNew;
            // The offscreen bitmap matches the view size. A zero size makes createBitmap throw,
            // which is only logged, and onDraw skips drawing while no bitmap exists.
            bitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_4444);
            bitmapCanvas = new Canvas(bitmap);
        } catch (Exception e) {
            ILog.e(TAG, e.getMessage());
        }
    }

    public float getWaveRadiusMin() {
        return mWaveRadiusMin;
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            if (bitmap == null || bitmapCanvas == null) {
                return;
            }
            bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            List<ValueAnimator> disappearedWaves = new ArrayList<>();
            for (int i = 0; i < mAnimatorList.size(); i++) {
                ValueAnimator animator = mAnimatorList.get(i);
                // A wave is drawn while its animator runs and has not reached the maximum radius;
                // otherwise it is cancelled and collected for removal.
                if (animator.isRunning() && !animator.getAnimatedValue().equals(mWaveRadiusMax)) {
                    // The list is oldest first, so the next entry is the younger, smaller wave;
                    // the newest wave pairs with the minimum radius instead.
                    float endStrokeWidth
                            = i == mAnimatorList.size() - 1 ?
                            getWaveRadiusMin() : (float) mAnimatorList.get(i + 1).getAnimatedValue();
                    float endRadius = endStrokeWidth / 2;
                    // Waves still at the minimum radius are skipped so they do not cover the base
                    // circle.
                    if ((float) animator.getAnimatedValue() > getWaveRadiusMin()) {
                        mPaint.setAlpha(getAlpha((float) animator.getAnimatedValue()));
                        mPaint.setStyle(Paint.Style.STROKE);
                        // The stroke width is this value minus the younger one and the radius is
                        // their midpoint, so the ring spans from the younger wave out to this one.
                        // For example, 200 and 120 give radius 160 and width 80, covering 120 to
                        // 200.
                        mPaint.setStrokeWidth((float) animator.getAnimatedValue() - endStrokeWidth);
                        bitmapCanvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight(),
                                ((float) animator.getAnimatedValue()) / 2 + endRadius, mPaint);
                    }
                } else {
                    animator.cancel();
                    disappearedWaves.add(animator);
                }
            }
            // Removal happens after the loop so indices stay valid while iterating.
            mAnimatorList.removeAll(disappearedWaves);
            mPaint.setAlpha(35);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(3);
            bitmapCanvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight(), getWaveRadiusMin(), mPaint);
            canvas.drawBitmap(bitmap, 0, 0, new Paint());
            // Redraws continue every 10 ms only while waves exist; the runnable's invalidate
            // starts them again when it adds a wave.
            if (mAnimatorList.size() > 0) {
                postInvalidateDelayed(10);
            }
        } catch (Exception e) {
            ILog.e(TAG, e.getMessage());
        }
    }

    /**
     * Alpha falls linearly from about 25 at the minimum radius to 0 at the maximum. With min 60,
     * max 240 and radius 150 it is (1 - 0.5) * 0.1 * 255, truncated to 12. Before a maximum is
     * set, it returns 1.
     */
    private int getAlpha(float currentRadius) {
        int alpha = 1;
        if (mWaveRadiusMax > 0) {
            alpha = (int) ((1
                    - (currentRadius - getWaveRadiusMin()) / (mWaveRadiusMax - getWaveRadiusMin())) * 0.1 * 0xff);
        }
        return alpha;
    }

    private ValueAnimator newWaveAnimator() {
        ValueAnimator waveAnimator = new ValueAnimator();
        waveAnimator.setFloatValues(getWaveRadiusMin(), mWaveRadiusMax);
        waveAnimator.setDuration(mWaveDuration);
        waveAnimator.setRepeatCount(0);
        waveAnimator.setInterpolator(mInterpolator);
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        // Appending keeps mAnimatorList in creation order, which onDraw relies on when pairing
        // each wave with the next.
        mAnimatorList.add(waveAnimator);
        waveAnimator.start();
        return waveAnimator;
    }

    public void setColor(int color) {
        mWaveColor = color;
        mPaint.setColor(mWaveColor);
    }

    public void start() {
        // The guard stops a second runnable chain from doubling the wave rate.
        if (!mIsRuning) {
            mIsRuning = true;
            mWaveRunable.run();
        }
    }

    public void stop() {
        // Cleared first so any pending wave runnable does nothing. The bitmap is then released and
        // the animators cancelled; the list and paint stay for a later start.
        mIsRuning = false;
        clearAnimation();
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (null != mAnimatorList) {
            for (ValueAnimator object : mAnimatorList) {
                if (object != null) {
                    object.cancel();
                }
            }
            mAnimatorList.clear();
        }
        bitmapCanvas = null;
    }

    public boolean isStart() {
        return mIsRuning;
    }

    /**
     * Duration, interpolator and creation speed are read only when a wave or tick is created, so
     * changes affect later waves.
     */
    public void setDuration(long duration) {
        mWaveDuration = duration;
        postInvalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        postInvalidate();
    }

    public void setStroke(boolean isStroke) {
        stroke = isStroke;
        postInvalidate();
    }

    public boolean isStroke() {
        return stroke;
    }

    public void setWaveCreatedSpeed(long waveCreatedSpeed) {
        mWaveCreatedSpeed = waveCreatedSpeed;
        postInvalidate();
    }

    public void pause() {
        mIsRuning = false;
        for (int i = 0; i < mAnimatorList.size(); i++) {
            ValueAnimator animator = mAnimatorList.get(i);
            // Below API 19 animators cannot pause, so existing waves keep growing while no new
            // ones are added.
            if (Build.VERSION.SDK_INT >= 19) {
                animator.pause();//Only with API >= 19 !
            }
        }
    }

    public void resume() {
        mIsRuning = true;
        for (int i = 0; i < mAnimatorList.size(); i++) {
            ValueAnimator animator = mAnimatorList.get(i);
            if (Build.VERSION.SDK_INT >= 19) {
                animator.resume();//Only with API >= 19 !
            }
        }

        // Running the runnable directly adds a wave at once and restarts the creation chain.
        mWaveRunable.run();
    }
}
