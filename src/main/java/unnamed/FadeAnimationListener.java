/*
 * Finishes a fade animation on a CollapsibleView through its static accessors. If the view is
 * refreshing, the progress drawable is made opaque and started, and the refresh listener is
 * notified if notification is allowed. Otherwise the indicator is stopped, hidden and reset. In
 * both cases the current offset is then read from the indicator's top.
 */
package unnamed;

import android.view.animation.Animation;

public class FadeAnimationListener implements Animation.AnimationListener {

    public final CollapsibleView view;

    public FadeAnimationListener(CollapsibleView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (CollapsibleView.isRefreshing(view)) {
            CollapsibleView.getProgressDrawable(view).setAlpha(255);
            CollapsibleView.getProgressDrawable(view).start();
            if (CollapsibleView.shouldNotify(view) && !view.isSuppressed()) {
                if (CollapsibleView.getListener(view) != null) {
                    CollapsibleView.getListener(view).onRefresh();
                }
            }
        } else {
            CollapsibleView.getProgressDrawable(view).stop();
            // 8 is View.GONE
            CollapsibleView.getIndicatorView(view).setVisibility(8);
            CollapsibleView.setIndicatorAlpha(view, 255);
            if (CollapsibleView.usesScale(view)) {
                CollapsibleView.setAnimationProgress(view, 0.0F);
            } else {
                // Moves the view by the gap back to originalOffsetTop. For example, an original
                // offset of -40 and a current offset of 60 give a move of -100.
                CollapsibleView.setTargetOffsetTopAndBottom(view, view.originalOffsetTop - CollapsibleView.getCurrentTargetOffsetTop(view), true);
            }
        }
        CollapsibleView.setCurrentTargetOffsetTop(view, CollapsibleView.getIndicatorView(view).getTop());
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
