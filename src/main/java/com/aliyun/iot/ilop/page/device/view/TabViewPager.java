/*
 * A ViewPager whose user swiping can be switched off and on at runtime through one flag that both
 * touch hooks read.
 */
package com.aliyun.iot.ilop.page.device.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The home page's tab pager; swiping between tabs can be switched off (edit mode).
 */
public class TabViewPager extends ViewPager {
    private boolean scroll = true;

    public TabViewPager(Context context) {
        super(context);
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scroll false the pager never sees the event, so a drag can neither start nor
        // continue a page change; setCurrentItem is not affected by these hooks.
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scroll && super.onTouchEvent(ev);
    }
}
