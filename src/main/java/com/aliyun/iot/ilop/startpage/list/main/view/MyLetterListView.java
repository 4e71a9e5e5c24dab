/*
 * onDraw divides the height into 27 equal cells and draws each letter centred in its cell. The
 * chosen letter gets the highlight colour, and the background is filled while the bar is touched.
 * onTouchEvent maps the finger's y to a cell on down and move, and calls the listener only when
 * the cell changes. It clears the choice on up or cancel, and it consumes every event so the bar
 * keeps the whole gesture.
 */
package com.aliyun.iot.ilop.startpage.list.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A-Z side bar of the country list. The letters share the height evenly; touching or sliding over
 * one highlights it and reports it once to the listener ("#" groups names that start with no
 * letter).
 */
public class MyLetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Index of the letter under the finger, -1 when not touched. */
    private int choose = -1;

    public MyLetterListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 11 sp converted to pixels, so the letter size follows the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (choose >= 0) {
            canvas.drawColor(Color.parseColor("#20000000"));
        }
        // For example, a bar 540 px tall gives 540 / 27 = 20 px per letter.
        float singleHeight = (float) getHeight() / LETTERS.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF0079FF") : Color.parseColor("#FF888888"));
            // Centres the text vertically: ascent is negative, so subtracting half of ascent plus
            // descent moves the baseline below the cell middle. With ascent -10 and descent 3,
            // that is 20 * i + 10 + 3.5.
            float y = singleHeight * i + singleHeight / 2 - (fm.ascent + fm.descent) / 2;
            // Text align is CENTER, so an x at half the width centres each letter horizontally.
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The same cell maths in reverse. For example, y 95 on a 540 px bar gives 95 / 540
                // * 27 = 4.75, which is cell 4, "E".
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                // Dragging below the bar gives 27 or more and is ignored. Staying in one cell
                // reports nothing new, so each letter is reported once per entry.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true on down is what makes the view receive the move and up events
                // that follow.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the choice removes the highlight and the background fill on the next
                // draw. It also lets the same letter be reported again on the next touch.
                choose = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
