// Stand-in for the UI kit's status view base: a container whose own children are the page content; it shows
// either that content or one state view (such as an error with a retry button) in its place.
package com.aliyun.iot.link.ui.component.statusview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class AbstractStatusView extends FrameLayout {

    /** Called when the user taps retry on the error state. */
    public interface OnRetryListener {
        void onRetry(View v);
    }

    private View stateView;

    public AbstractStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the content children and hides any state view. */
    public void showContentView() {
        showStateView(null);
    }

    /** Hides the content children and shows the given state view instead (null: the content again). */
    protected void showStateView(View view) {
        if (stateView != null && stateView != view) {
            removeView(stateView);
        }
        stateView = view;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(view == null ? VISIBLE : GONE);
        }
        if (view != null) {
            if (view.getParent() == null) {
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            view.setVisibility(VISIBLE);
        }
    }
}
