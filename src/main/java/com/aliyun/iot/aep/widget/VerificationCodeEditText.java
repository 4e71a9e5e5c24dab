/*
 * Acts as its own TextWatcher, so every edit redraws the view and reaches the listener. Input is
 * limited to digits and six characters, long-click is off and the caret is pinned to the end, so
 * the text only grows or shrinks at its tail. onDraw does not draw the normal text layout: it
 * splits the inner width into six equal boxes and draws one underline and at most one digit in
 * each.
 */
package com.aliyun.iot.aep.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Input for a six-digit verification code: one box per digit, each digit drawn centred in its box,
 * the box of the next digit underlined in the accent colour. The listener hears every change and,
 * once all six digits are in, the whole code.
 */
public class VerificationCodeEditText extends AppCompatEditText implements VerificationAction, TextWatcher {
    public static final int FIGURES = 6;
    public static final int LINE_COLOR = 0xFFCCCCCC;
    public static final int SELECTED_LINE_COLOR = 0xFF1FC88B;

    public OnVerificationCodeChangedListener listener;
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Longer input is cut to six characters, so the length never passes FIGURES and completion
        // fires at exactly six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(FIGURES)});
        setLongClickable(false);
        // onDraw draws the boxes and digits in place of the background and text layout.
        setBackgroundColor(Color.TRANSPARENT);
        // A 2 dp line: on a screen with density 3 the stroke is 6 px.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        addTextChangedListener(this);
    }

    @Override
    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The caret always stays after the last digit.
        CharSequence text = getText();
        // Example: with "123" and a tap at index 1, the selection is moved back to 3; setSelection
        // calls this method again, but then the check passes and it stops.
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText() == null ? "" : getText();
        // Example: width 600 with 30 px padding on each side gives boxWidth 90 and gap 11.25, so
        // each underline is 67.5 px long.
        float boxWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) FIGURES;
        float gap = boxWidth / 8;
        // Raised by one stroke width, so the line stays inside the bottom padding edge.
        float bottom = getHeight() - getPaddingBottom() - linePaint.getStrokeWidth();
        // Copies the view's own paint, so digits keep its text size and typeface.
        digitPaint.set(getPaint());
        digitPaint.setColor(getCurrentTextColor());
        digitPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = digitPaint.getFontMetrics();
        // Centres the digits vertically, ascent being negative: height 100, ascent -30 and descent
        // 8 give a baseline at 50 + 11 = 61.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < FIGURES; i++) {
            float left = getPaddingLeft() + i * boxWidth;
            // The box at index text.length() is the next to be filled; with all six digits in, or
            // without focus, no box is highlighted.
            linePaint.setColor(i == text.length() && isFocused() ? SELECTED_LINE_COLOR : LINE_COLOR);
            canvas.drawLine(left + gap, bottom, left + boxWidth - gap, bottom, linePaint);
            if (i < text.length()) {
                // Draws only character i, centred in its box by the CENTER alignment.
                canvas.drawText(text, i, i + 1, left + boxWidth / 2, baseline, digitPaint);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Redrawn on every change, as onDraw is the only thing that shows the text.
        invalidate();
        // With no listener set, changes are still drawn but are reported to no one.
        if (listener != null) {
            listener.onVerCodeChanged(s, start, before, count);
            // Fires after every change that leaves six characters, so deleting and retyping the
            // last digit fires it again.
            if (s.length() == FIGURES) {
                listener.onInputCompleted(s);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
