/*
 * A ViewPager whose touch paging can be switched off through a public flag. While the flag is
 * true, both its own swipe handling and its interception of child touches are skipped.
 */
package com.aliyun.iot.ilop.page.share.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class IdleViewPager extends ViewPager {

    /**
     * Starts true, so swiping is off until this is set to false.
     */
    public Boolean disable = true;

    public IdleViewPager(Context context) {
        super(context);
    }

    public IdleViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 是否拦截子View的触摸事件
        return !disable && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 禁用时不处理自身的滑动事件
        return !disable && super.onTouchEvent(ev);
    }

}
