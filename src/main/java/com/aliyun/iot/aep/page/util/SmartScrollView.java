/*
 * Checks every scroll change against the two edges and calls the registered listener; nothing
 * happens without a listener or a child. At offset 0 it calls onScrolledToTop. Otherwise it calls
 * onScrolledToBootom once the visible bottom reaches the child's measured height, and it does so
 * on each further change while that stays true.
 */
package com.aliyun.iot.aep.page.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when the content has been scrolled to the top or to the bottom.
 */
public class SmartScrollView extends ScrollView {

    public interface ISmartScrollChangeListener {
        void onScrolledToBootom();

        void onScrolledToTop();
    }

    public ISmartScrollChangeListener mSmartScrollChangeListener;

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSmartScrollChangeListener(ISmartScrollChangeListener listener) {
        mSmartScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mSmartScrollChangeListener == null || getChildCount() == 0) {
            return;
        }
        if (t == 0) {
            mSmartScrollChangeListener.onScrolledToTop();
        } else if (t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            mSmartScrollChangeListener.onScrolledToBootom();
        }
    }
}
