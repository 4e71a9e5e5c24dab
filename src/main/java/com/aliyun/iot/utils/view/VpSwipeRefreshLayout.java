/*
 * Decides, per touch gesture, whether the refresh layout may take it. onInterceptTouchEvent
 * records where the finger went down and hands a mostly sideways drag to the child pager for the
 * rest of the gesture. While a refresh is already running, it reports a downward pull to the
 * SpecialRefreshCallBack once. The gesture flags are reset on ACTION_DOWN and again on ACTION_UP
 * or ACTION_CANCEL.
 */
package com.aliyun.iot.utils.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pull-to-refresh layout around a ViewPager: a mostly sideways drag is left to the pager instead
 * of starting a refresh.
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Pixels a finger must move before a drag counts, taken from the platform's scaled touch slop.
     */
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean pagerDragging;
    private boolean pullWhileRefreshing;
    private SpecialRefreshCallBack specialRefreshCallBack;

    /** Told when the user pulls to refresh while a refresh is already running. */
    public interface SpecialRefreshCallBack {
        void wantRefreshButIsRefresh();
    }

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSpecialRefreshCallBack(SpecialRefreshCallBack callBack) {
        specialRefreshCallBack = callBack;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                pagerDragging = false;
                pullWhileRefreshing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the pager owns the gesture, super is skipped for every later move, so a
                // pull can never start halfway through a sideways swipe.
                if (pagerDragging) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // Fires at most once per gesture, for a downward move past the slop that is
                // steeper than it is wide, with the content at its top. The distance is signed, so
                // an upward drag never counts. With a slop of 16, dx 5 and dy 20 fires; dx 5 and
                // dy 10 does not.
                if (isRefreshing() && isEnabled() && !pullWhileRefreshing && ev.getY() - startY > touchSlop && dy > dx
                        && !canChildScrollUp() && specialRefreshCallBack != null) {
                    pullWhileRefreshing = true;
                    specialRefreshCallBack.wantRefreshButIsRefresh();
                }
                if (dx > touchSlop && dx > dy) {
                    pagerDragging = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pagerDragging = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
