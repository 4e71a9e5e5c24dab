/*
 * Draws one filled circle centred in a square view, coloured from the choiceColorViewColor XML
 * attribute or from setCircleColor. onMeasure picks the square side and radius, onDraw paints with
 * the shared circlePaint, and a colour change rebuilds that paint before asking for a redraw.
 */
package com.aliyun.iot.ilop.page.scene.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.aliyun.iot.ilop.scene.R;

public class ChoiceColorView extends View {

    /**
     * Half the square side chosen in onMeasure, so the circle touches all four edges; it stays 0
     * until the first measure pass.
     */
    public int maxRadius;
    public int bgColor;

    public Paint circlePaint;

    public ChoiceColorView(Context context) {
        super(context);
        initView(context, null);
    }

    public ChoiceColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ChoiceColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initPaints() {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(bgColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Built from code with no attributes, bgColor keeps its int default 0 until setCircleColor is
     * called; from XML the fallback is white.
     */
    private void initView(Context context, AttributeSet attrs) {
        if(attrs != null){
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ChoiceColorView);
            bgColor = array.getColor(R.styleable.ChoiceColorView_choiceColorViewColor, Color.WHITE);
        }
        initPaints();
    }

    /**
     * An UNSPECIFIED spec yields 200 px; EXACTLY and AT_MOST both yield the spec size.
     */
    private int measure(int origin){
        int result;
        int size = MeasureSpec.getSize(origin);
        int mode = MeasureSpec.getMode(origin);

        if (mode == MeasureSpec.UNSPECIFIED) {
            result = 200;
        } else {
            result = size;
        }
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, maxRadius, circlePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measure(widthMeasureSpec);
        int height = measure(heightMeasureSpec);
        // Example: a 300 px exact width and a 200 px AT_MOST height give a 200 x 200 view and a
        // radius of 100.
        int finalWH = Math.min(width, height);
        maxRadius = finalWH / 2;
        setMeasuredDimension(finalWH, finalWH);
    }


    /**
     * The paint is recreated because circlePaint holds the old colour; postInvalidate lets this be
     * called from any thread.
     */
    public void setCircleColor(int colorInt) {
        this.bgColor = colorInt;
        initPaints();
        postInvalidate();
    }
}
