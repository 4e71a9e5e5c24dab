/*
 * A global layout listener on the target view calls resize() on every layout pass. resize() reads
 * the bottom of the window's visible frame and acts only when it differs from the value kept in
 * usableHeightPrevious. When more than a quarter of the root view's height is covered, the
 * target's layout height becomes that bottom plus otherComputeUsableHeight; otherwise it goes back
 * to MATCH_PARENT, and the listener hears show or hide. The listener added in the constructor is
 * never removed here.
 */
package com.aliyun.iot.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps a full-screen page usable while the soft keyboard is up: the page's root view is shrunk
 * to the height the keyboard leaves free and grown back when it closes, and the listener hears
 * show()/hide() on each change.
 */
public class SoftHideKeyBoardUtil {

    public interface OnUpdatekeyBoardListener {
        void hide();

        void show();
    }

    public final View target;
    public int usableHeightPrevious;
    public int otherComputeUsableHeight;
    public OnUpdatekeyBoardListener listener;

    /** target: the view to resize; null means the activity's content view. */
    public SoftHideKeyBoardUtil(Activity activity, View target) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // With no target given, the first child of android.R.id.content is used, which is the
        // layout passed to setContentView. Called before setContentView, that child is null and
        // nothing is registered.
        this.target = target != null ? target : content.getChildAt(0);
        if (this.target == null) {
            return;
        }
        this.target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    public static SoftHideKeyBoardUtil assistActivity(Activity activity, View target) {
        return new SoftHideKeyBoardUtil(activity, target);
    }

    /** Resizes the activity's content view. */
    public static SoftHideKeyBoardUtil assistActivity(Activity activity) {
        return new SoftHideKeyBoardUtil(activity, null);
    }

    public void setOnUpdatekeyBoardListener(OnUpdatekeyBoardListener listener) {
        this.listener = listener;
    }

    /** Pixels added to the free height measured while the keyboard is up. */
    public void setOtherComputeUsableHeight(int otherComputeUsableHeight) {
        this.otherComputeUsableHeight = otherComputeUsableHeight;
    }

    private void resize() {
        Rect frame = new Rect();
        target.getWindowVisibleDisplayFrame(frame);
        // frame.bottom is used rather than the frame's height. It is the y where the visible area
        // ends, so the area above the frame's top still counts as usable.
        int usableHeight = frame.bottom;
        // usableHeightPrevious starts at 0, so the first layout pass always resizes. Later passes
        // with the same bottom return here, which ends the layout cycle that requestLayout below
        // starts.
        if (usableHeight == usableHeightPrevious) {
            return;
        }
        usableHeightPrevious = usableHeight;
        int fullHeight = target.getRootView().getHeight();
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // More than a quarter of the screen hidden means the keyboard is up.
        boolean keyboardUp = fullHeight - usableHeight > fullHeight / 4;
        // E.g. root height 1920 and visible bottom 1100 leave 820 hidden, more than 480, so the
        // height becomes 1100 plus the extra. A bottom of 1800 leaves 120 hidden, so the height is
        // MATCH_PARENT.
        params.height = keyboardUp ? usableHeight + otherComputeUsableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        // The new height applies only after this request. The layout pass it causes calls resize
        // again, which stops at the equality check.
        target.requestLayout();
        // Sent on every change of the visible bottom, so show can arrive twice in a row, e.g. when
        // the keyboard's height changes while it is open.
        if (listener != null) {
            if (keyboardUp) {
                listener.show();
            } else {
                listener.hide();
            }
        }
    }
}
