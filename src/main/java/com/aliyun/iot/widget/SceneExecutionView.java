/*
 * Drives the button's look from a single state field. execute starts a self-reposting runnable
 * that turns the arc while the state is running. sceneExecutionSuccess or stop cancels it, draws a
 * filled circle, and posts the return to idle along with the callback. All steps run through the
 * view's message queue.
 */
package com.aliyun.iot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The run button of a scene card. execute() shows the running look (a turning arc); then
 * sceneExecutionSuccess() shows the success look and stop() the failure look, each for a short
 * while before the button is idle again and the callback is told how the run ended.
 */
public class SceneExecutionView extends View {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;
    /** How long the success or failure look stays. */
    public static final long RESULT_TIME = 500;
    private static final long FRAME = 30;

    /** Told when a run's look ends: true after success, false after a failure. */
    public interface AnimateCallback {
        void onStop(boolean result);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private AnimateCallback callback;
    private int state = STATE_IDLE;
    /**
     * Start of the arc in degrees, kept in 0..359.
     */
    private float angle;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // Stops reposting once the state leaves running, so changing the state is enough to
            // end the animation.
            if (state == STATE_RUNNING) {
                // 12 degrees every 30 ms, so one turn takes 30 frames, about 0.9 s.
                angle = (angle + 12) % 360;
                invalidate();
                postDelayed(this, FRAME);
            }
        }
    };

    public SceneExecutionView(Context context) {
        this(context, null);
    }

    public SceneExecutionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
    }

    public void setCallback(AnimateCallback callback) {
        this.callback = callback;
    }

    public int getState() {
        return state;
    }

    public void execute() {
        // Drops a pending turn first, so repeated calls do not run two loops and double the speed.
        removeCallbacks(turn);
        state = STATE_RUNNING;
        post(turn);
        invalidate();
    }

    public void sceneExecutionSuccess() {
        finish(STATE_SUCCESS, true);
    }

    public void stop() {
        finish(STATE_FAILED, false);
    }

    private void finish(int result, final boolean success) {
        removeCallbacks(turn);
        state = result;
        invalidate();
        // The reset keeps the result chosen here, so onStop gets true or false even though the
        // state is idle by the time it runs.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                state = STATE_IDLE;
                invalidate();
                if (callback != null) {
                    callback.onStop(success);
                }
            }
        }, RESULT_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the turning loop so it does not keep posting after the view leaves the window.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Uses a square of the shorter side, inset by 4 px so the 4 px stroke, centred on the
        // oval's edge, is not clipped.
        oval.set(4, 4, size - 4, size - 4);
        if (state == STATE_SUCCESS || state == STATE_FAILED) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(state == STATE_SUCCESS ? Color.rgb(0x2E, 0xB8, 0x5C) : Color.rgb(0xE0, 0x40, 0x40));
            canvas.drawOval(oval, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
            canvas.drawOval(oval, paint);
            if (state == STATE_RUNNING) {
                paint.setColor(Color.rgb(0x1E, 0x90, 0xFF));
                // A quarter arc drawn clockwise from angle.
                canvas.drawArc(oval, angle, 90, false, paint);
            }
        }
    }
}
