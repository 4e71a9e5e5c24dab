/*
 * Tracks one item move animation. It reports the move's start and finish to the wrapper and undoes
 * the translation if the move is cancelled. On finish it removes the holder from the wrapper's
 * moveAnimations before calling dispatchFinishedWhenDone.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * 取消正在执行的动画后，执行一些清理操作
 */
public class ItemAnimatorCleanupListener extends AnimatorListenerAdapter {
    public final RecyclerItemAnimatorWrapper animator;
    public final RecyclerView.w holder;
    public final int deltaX;
    public final View itemView;
    public final int deltaY;
    public final ViewPropertyAnimator animation;

    public ItemAnimatorCleanupListener(RecyclerItemAnimatorWrapper animator, RecyclerView.w holder, int deltaX, View itemView, int deltaY, ViewPropertyAnimator animation) {
        this.animator = animator;
        this.holder = holder;
        this.deltaX = deltaX;
        this.itemView = itemView;
        this.deltaY = deltaY;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animator.dispatchMoveStarted(holder);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Only axes that actually moved are reset. An Animator calls onAnimationEnd after
        // onAnimationCancel, so the end bookkeeping still runs.
        if (deltaX != 0) {
            itemView.setTranslationX(0);
        }
        if (deltaY != 0) {
            itemView.setTranslationY(0);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Uses the stored ViewPropertyAnimator, not the Animator parameter. Clearing its listener
        // stops this object from being called for later animations on the same view.
        this.animation.setListener(null);
        animator.dispatchMoveFinished(holder);
        animator.moveAnimations.remove(holder);
        animator.dispatchFinishedWhenDone();
    }
}
