/*
 * Reserves vertical space for the system status bar. init reads the platform's status_bar_height
 * dimension once, then the use_type attribute picks the mode. In type 0, the default, onMeasure
 * makes the view exactly that tall. In type 1 the view measures normally but its content is pushed
 * down by that much top padding.
 */
package com.aliyun.iot.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aliyun.iot.ilop.component.R;

public class StatusBarHeightView extends LinearLayout {
    public int type;
    public int statusBarHeight;

    public StatusBarHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // getIdentifier returns 0 when the platform has no such dimension, so the height field
        // keeps its default of 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        // Below KitKat the height is forced to 0, so type 0 collapses to zero height and type 1
        // adds no padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            statusBarHeight = 0;
        }

        if (attrs != null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
            // When the attribute is absent or attrs is null, type stays 0 and the fixed-height
            // mode applies.
            type = typedArray.getInt(R.styleable.StatusBarHeightView_use_type,0);
            typedArray.recycle();
        }

        // Other bottom padding, left and right padding keep their XML values; only the top is
        // replaced.
        if (type == 1){
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In type 0 the height spec from the parent is ignored and the width follows the parent's
        // spec, e.g. match_parent in a 1080px parent gives 1080 x statusBarHeight.
        if(type == 0){
            int measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            setMeasuredDimension(measuredWidth,statusBarHeight);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
