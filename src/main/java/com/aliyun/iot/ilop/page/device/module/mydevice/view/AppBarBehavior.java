/*
 * Subclasses the design library's AppBarLayout behavior so that an edit flag can freeze the app
 * bar. While isEdit is true, nested scrolls are refused when they start, leftover scroll toward
 * the top is dropped, and touches on the bar itself go unhandled. When it is false, every call
 * goes straight to the base behavior.
 */
package com.aliyun.iot.ilop.page.device.module.mydevice.view;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;

import com.aliyun.alink.linksdk.tools.ALog;

public class AppBarBehavior extends AppBarLayout.Behavior {
    public final static String TAG = "AppBarBehavior";
    /**
     * Every scroll and touch callback reads this, so toggling it through setEdit takes effect on
     * the next gesture without reattaching the behavior.
     */
    public boolean isEdit = false;

    public AppBarBehavior() {

    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @ViewCompat.NestedScrollType int type) {
        ALog.d(TAG, "dyUnconsumed->" + dyUnconsumed);
        // A negative unconsumed dy is scroll toward the top that the content could not use, which
        // the base behavior would spend expanding the bar.
        if (dyUnconsumed < 0 && isEdit) {
            return;
        }
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, @ViewCompat.NestedScrollType int type) {
        ALog.d(TAG, "StartNested isEdit->" + isEdit);
        if (isEdit) {
            return false;
        } else {
            return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
        }
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout coordinatorLayout, AppBarLayout child, MotionEvent ev) {
        if (isEdit) {
            return false;
        } else {
            return super.onTouchEvent(coordinatorLayout, child, ev);
        }

    }
}
