/*
 * Draws a square circular button with an idle look (outlined ring and optional play icon) and a
 * played sequence started by execute. execute runs an AnimatorSet whose ObjectAnimators call
 * setProgress from 0 to 360, sweeping an arc, and then setCheckProgress from 0.1 to 1, filling the
 * background and revealing a tick from left to right. When the set ends, a Timer waits stopTime
 * ms, clears isPlay from its own thread, and posts callback.onStop to the UI thread. onDraw
 * branches on isPlay, progress and checkProgress, and resets both progress values to zero whenever
 * isPlay is false.
 */
package com.aliyun.iot.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.ilop.component.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 包含一个勾选状态、播放状态的圆环
 * 播放状态是一个圆环进度，勾选状态是填充背景颜色和绘制一个勾选图标
 * 支持一些圆环基本配置，同时可以配置勾选、播放状态的背景颜色
 * 动画监听回调{@link AnimateCallback }
 */
public class CircleView extends View {
    /**
     * End of the sweep in degrees; the partial arc is drawn only while progress is strictly
     * between 0 and this value.
     */
    public static final float DISAPPEAR_TIME = 360f;

    public int circleBgColor = 0;
    public int circleBgCheckColor = 0;

    public int roundColor = 0xFFCCCCCC;
    public int roundProgressColor = Color.parseColor("#0079FF");
    public int playType = 1;
    public float roundWidth = 1;
    public float progress = 0;
    public float checkProgress = 0f;

    public Paint circleBgPaint;
    public Paint circleBgCheckPaint;
    public Paint roundPaint;
    public Paint roundProgressPaint;
    public Paint bitmapPaint;
    public Bitmap mBitmap;
    public Bitmap playBitmap;
    public RectF oval;

    public boolean isPlay = false;

    public Timer timer;

    public AnimatorSet animation;

    public long animationTime = 1200;// 进入勾选状态时，播放的圆圈动画
    public long stopTime = 500; // 勾选状态的持续时间

    /**
     * ObjectAnimator finds setProgress and setCheckProgress by these names, so renaming either
     * setter breaks the animation.
     */
    public static final String PROGRESS_PROPERTY = "progress";
    public static final String CHECK_PROPERTY = "checkProgress";
    public AnimateCallback callback;

    public CircleView(Context context) {
        this(context, null);
        initView(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView(context, attrs);
    }

    /**
     * initView reads the XML attributes into the fields before initPaint copies them into the
     * paints.
     */
    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Paints take their colors and stroke width from the fields at this moment, so changing those
     * public fields later does not reach the paints.
     */
    private void initPaint() {
        roundPaint = new Paint();// 空心圆
        roundProgressPaint = new Paint();// 圆进度
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        oval = new RectF();
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ilop_scene_main_circleview_tick);
        playBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.component_scene_play_ico);

        roundPaint.setColor(roundColor);
        roundPaint.setStyle(Paint.Style.STROKE);
        roundPaint.setStrokeWidth(roundWidth);
        roundPaint.setAntiAlias(true);
        roundPaint.setStrokeCap(Paint.Cap.ROUND);

        roundProgressPaint.setColor(roundProgressColor);
        roundProgressPaint.setStyle(Paint.Style.STROKE);
        roundProgressPaint.setStrokeWidth(roundWidth);
        roundProgressPaint.setAntiAlias(true);  //this to make arc smooth
        roundProgressPaint.setStrokeCap(Paint.Cap.ROUND);

        circleBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleBgPaint.setColor(circleBgColor);
        circleBgPaint.setAntiAlias(true);
        circleBgPaint.setStyle(Paint.Style.FILL);
        // Copies the fill style and anti-aliasing of the background paint and changes only the
        // color.
        circleBgCheckPaint = new Paint(circleBgPaint);
        circleBgCheckPaint.setColor(circleBgCheckColor);


    }

    private void initView(Context context, AttributeSet attrs) {

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleView);
            circleBgCheckColor = a.getColor(R.styleable.CircleView_circleViewBgCheckColor, circleBgCheckColor);
            playType = a.getInteger(R.styleable.CircleView_circleViewPlayType, 1);
            roundProgressColor = a.getColor(R.styleable.CircleView_circleViewProgresscColor, Color.parseColor("#0079FF"));
            roundColor = a.getColor(R.styleable.CircleView_circleViewStrokeColor, 0xFFCCCCCC);
            circleBgColor = a.getColor(R.styleable.CircleView_circleViewBgColor, 0);
            // The default is 1dp converted to pixels, for example 3px at density 3.
            roundWidth = a.getDimension(R.styleable.CircleView_circleViewRoundWidth, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        }
        initPaint();

    }

    /**
     * 获取测量尺寸
     */
    private int measure(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.UNSPECIFIED) { // 未指定
            size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, getResources().getDisplayMetrics());
        }
        return size;
    }

    /**
     * 外在触发动画开始，先旋转圆圈，然后进入勾选状态
     */
    public void execute() {
        // Animator.cancel also invokes onAnimationEnd, which schedules a fresh timer, so the timer
        // is cancelled only after the animation.
        if (null != animation && animation.isRunning()) {
            animation.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        double finalTime = animationTime;
        // With animationTime 1200, the sweep runs 840ms and the check runs 360ms; onStop follows
        // stopTime (500ms) after the set ends, about 1700ms after the start.
        long animateTime = (long) (0.7 * finalTime);
        animation = new AnimatorSet();
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY, new float[]{0, DISAPPEAR_TIME});
        progressAnimator.setDuration(animateTime);
        // Starting at 0.1 instead of 0 keeps checkProgress above 0, so onDraw takes the check
        // branch from the first frame.
        ObjectAnimator colorAnimatorEnd = ObjectAnimator.ofFloat(this, CHECK_PROPERTY, new float[]{0.1f, 1f});
        colorAnimatorEnd.setDuration((long) (finalTime * 0.3));
        animation.playSequentially(new Animator[]{progressAnimator, colorAnimatorEnd});
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Once isPlay is true, onDraw stops zeroing progress, so the sweep can show.
                isPlay = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // TimerTask runs on the timer's thread, which is why it uses postInvalidate and
                // hands the callback to the UI thread.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isPlay = false;
                        postInvalidate();
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != callback) {
                                    callback.onStop();
                                }
                            }
                        });
                    }
                }, stopTime);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


        animation.start();

    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancelling the animation schedules a new timer, so the timer is cancelled after it; the
        // reset then leaves the view idle if it is attached again.
        if (null != animation && animation.isRunning()) {
            animation.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        progress = 0;
        checkProgress = 0f;
        isPlay = false;
        postInvalidate();
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mMaxWidth = measure(widthMeasureSpec);
        int mMaxHeight = measure(heightMeasureSpec);
        // The view is always square, taking the smaller of the two measured sizes.
        int size = Math.min(mMaxWidth, mMaxHeight);
        setMeasuredDimension(size, size);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int centre = getMeasuredWidth() / 2; // 获取圆心的x坐标
        // The stroke is centred on the radius, so the radius is inset by half the stroke width to
        // keep the ring inside the view: width 96 with roundWidth 3 gives centre 48 and radius
        // 46.5.
        float radius = centre - roundWidth / 2f; // 圆环的半径
        if (isPlay) {
            canvas.drawCircle(centre, centre, radius, circleBgPaint); // 播放状态，实心圆
        } else {
            canvas.drawCircle(centre, centre, radius, roundPaint); // 非播放状态，空心圆环
        }
        oval.set(centre - radius, centre - radius, centre + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
        // Because progress is zeroed here, an arc is never drawn while isPlay is false, even if
        // setProgress is called from outside.
        if (!isPlay) { // 播放状态的默认状态（非勾选状态开始的重绘）
            checkProgress = 0;
            progress = 0;
            if (playType == 1) { // 使用默认播放样式
                bitmapPaint.setAlpha(255);
                // The play icon is a square of side 0.6 × centre: centre 48 gives bitRadius 14.4
                // and a 28.8px icon.
                float bitRadius = centre * 0.6f / 2;
                RectF playPathRect = new RectF(centre - bitRadius, centre - bitRadius, centre + bitRadius, centre + bitRadius);
                canvas.drawBitmap(playBitmap, null, playPathRect, bitmapPaint);
            }
        }

        // When the sweep reaches exactly 360, this test fails and the check branch takes over.
        if (progress < DISAPPEAR_TIME && progress > 0) { // 非勾选状态动画处理，绘制圆进度条
            canvas.drawArc(oval, -90, progress, false, roundProgressPaint);
        } else if (isPlay && checkProgress > 0 && checkProgress <= 1f) {// 勾选状态动画处理，绘制背景、圆形边框和勾选图标
            progress = 0;
            canvas.drawCircle(centre, centre, radius, circleBgCheckPaint);
            canvas.drawArc(oval, -90, 360f, false, roundProgressPaint);
            bitmapPaint.setAlpha((int) (checkProgress * 255));
            // The tick square spans half the view width, from centre/2 to 3·centre/2.
            float valueBitmap = (float) (centre * 1) / 2;
            RectF playPathRect = new RectF(centre - valueBitmap, centre - valueBitmap, centre + valueBitmap, centre + valueBitmap);
            // The right clip edge is left + side × checkProgress, which reveals the tick from left
            // to right: with centre 48 and checkProgress 0.5, the clip runs from 24 to 48.
            canvas.clipRect(centre - valueBitmap, centre - valueBitmap, (centre + valueBitmap - (centre - valueBitmap)) * checkProgress + centre - valueBitmap, centre + valueBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));// 增加抗锯齿
            canvas.drawBitmap(mBitmap, null, playPathRect, bitmapPaint);
        }
    }

    /**
     * Called by ObjectAnimator on each frame, on the UI thread, so invalidate is enough.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setCheckProgress(float checkProgress) {
        this.checkProgress = checkProgress;
        invalidate();
    }

    public void setCallback(AnimateCallback callback) {
        this.callback = callback;
    }

    /**
     * onStop runs on the UI thread once stopTime has passed after the animation ends.
     */
    public interface AnimateCallback {
        void onStop();
    }

}
