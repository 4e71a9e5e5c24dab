/*
 * Animates rows that RecyclerView adds so they slide up from the list's bottom edge into place,
 * and returns false for every change, disappearance and persistence. animateAppearance and
 * animateAdd decide whether a row takes part, hide it and queue it. runPendingAnimations then
 * starts the queue: a single row is timed against the row scheduled before it, and several rows
 * get Handler-delayed starts that land together. All rows move at one shared speed derived from
 * the list height and duration. Each recorded animator sits in mAddAnimations so endAnimation,
 * endAnimations and isRunning can find it, and dispatchFinishedWhenDone tells RecyclerView when
 * nothing is left.
 */
package com.aliyun.iot.ilop.module.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.aliyun.alink.linksdk.tools.ALog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ItemAnimation extends RecyclerView.ItemAnimator {
    public static final String TAG = "ItemAnimation";
    /**
     * Shared by every instance and filled lazily in resetAnimation with the interpolator a fresh
     * ValueAnimator reports.
     */
    public static TimeInterpolator sDefaultInterpolator;
    /**
     * Rows accepted by animateAdd since the last runPendingAnimations; they stay GONE until their
     * animator starts.
     */
    public ArrayList<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList();
    /**
     * Holds the batch copied out of mPendingAdditions while runPendingAnimations works through it,
     * so isRunning counts it; the runnables run inline, so the batch is removed before
     * runPendingAnimations returns.
     */
    public ArrayList<ArrayList<RecyclerView.ViewHolder>> mAdditionsList = new ArrayList();
    /**
     * Keyed by holder, so a row that shifts while it animates keeps its own entry. Being
     * concurrent lets endAnimations cancel while iterating, even though each cancel listener
     * removes its own entry.
     */
    public Map<RecyclerView.ViewHolder, ObjectAnimator> mAddAnimations = new ConcurrentHashMap<>();

    /**
     * Holds the same holders as the keys of mAddAnimations, as a list that endAnimations walks to
     * reach their views; entries leave it in the end and cancel listeners and in endAnimation.
     */
    public ArrayList<RecyclerView.ViewHolder> mAddHolderAnimations = new ArrayList<>();

    /**
     * List height in pixels, read in animateAdd only while still 0, so the first nonzero height is
     * reused afterwards; while it is 0 every row skips the animation.
     */
    public int recViewHeight = 0;
    public WeakReference<RecyclerView> recyclerView;
    /**
     * Milliseconds from the first row starting to the rows landing; a row that travels the full
     * list height takes exactly this long.
     */
    public long duration = 1000;
    /**
     * Pixels per millisecond, computed once as recViewHeight / duration when a row is first timed:
     * a 1000 px list and 1000 ms give 1 px/ms. 0 means not yet computed.
     */
    public float speed = 0f;
    // 头部View 会多出一个view，Item 的定位需要减去它
    public int headViewCount = 0;

    // 动画执行的延迟任务
    public Handler animationDelayedHandler = new Handler() {
        // Messages are unused; the handler only carries the Runnables posted by
        // multipleAnimateListInit. A no-argument Handler binds to the Looper of the thread that
        // builds this animator.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Maps a layout position to the wall-clock millisecond when its row was scheduled in the
     * single-row path; the next row reads it to decide how long to wait.
     */
    public Map<Integer, Long> animationTimes = new HashMap<>();

    public ItemAnimation(RecyclerView recyclerView) {
        this(recyclerView, 0);
    }

    /**
     * Rows before headViewCount are left out of the staggering and shown at once.
     */
    public ItemAnimation(RecyclerView recyclerView, int headViewCount) {
        this.recyclerView = new WeakReference<>(recyclerView);
        this.headViewCount = headViewCount;
    }

    /**
     * Returns true only when the row is queued for runPendingAnimations; in each false case any
     * animator already recorded for the row is cancelled through resetAnimation.
     */
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        if (recViewHeight == 0 && recyclerView != null && recyclerView.get() != null) {
            recViewHeight = recyclerView.get().getHeight();
        }

        float itemY = holder.itemView.getY();
        float itemHeight = holder.itemView.getHeight();
        // recyclerview 高度没有确定头 没有准备好动画显示无法执行， 或者 item 已经不在 recyclerview 显示内容所见区域外
        if (recViewHeight == 0 || (itemY + itemHeight) >= (recViewHeight + itemHeight)) {
            ALog.d(TAG, "no anim");
            if (holder != null) {
                resetAnimation(holder);
            }
            return false;
        }
        // 过滤 footer 和 header
        if (holder.getItemViewType() == 0x111 || holder.getItemViewType() == 0x333) {
            ALog.d(TAG, "head or footer");
            resetAnimation(holder);
            holder.itemView.setVisibility(View.VISIBLE);
            return false;
        }

        ALog.d(TAG, "item anim");
        resetAnimation(holder);
        // Hidden until its animator starts; onAddStarting makes it VISIBLE again.
        holder.itemView.setVisibility(View.GONE);
        mPendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, ItemHolderInfo preInfo, ItemHolderInfo postInfo) {
        return false;
    }

    @Override
    public boolean animateAppearance(RecyclerView.ViewHolder viewHolder, ItemHolderInfo preLayoutInfo, ItemHolderInfo postLayoutInfo) {
        // item 位置发生变化时不执行添加动画
        if (preLayoutInfo != null && (preLayoutInfo.left != postLayoutInfo.left || preLayoutInfo.top != postLayoutInfo.top)) {
            ALog.d(TAG, "animateAppearance false");
            return false;
        }
        ALog.d(TAG, "animateAdd");
        return animateAdd(viewHolder);
    }

    @Override
    public boolean animateDisappearance(RecyclerView.ViewHolder viewHolder, ItemHolderInfo preLayoutInfo, ItemHolderInfo postLayoutInfo) {
        return false;
    }

    /**
     * Sets the default interpolator on the view's ViewPropertyAnimator; the slide itself is driven
     * by ObjectAnimators, which keep their own interpolator.
     */
    private void resetAnimation(RecyclerView.ViewHolder holder) {
        if (sDefaultInterpolator == null) {
            sDefaultInterpolator = new ValueAnimator().getInterpolator();
        }
        holder.itemView.animate().setInterpolator(sDefaultInterpolator);
        // Cancels any add animator still recorded for this holder, so a rebound holder does not
        // keep an old one.
        endAnimation(holder);
    }

    public void animateAddImplForSingle(final RecyclerView.ViewHolder holder) {
        // Shifts the layout position so the first row after the leading rows is 0; with one
        // header, layout position 3 becomes 2.
        int position = holder.getLayoutPosition() - headViewCount;

        // Leading rows skip the animation and are shown and reported finished right away.
        if (position < 0) {
            ALog.d(TAG, "postition<0");
            holder.itemView.setVisibility(View.VISIBLE);
            dispatchAddFinished(holder);
            dispatchFinishedWhenDone();
            return;
        }

        final float itemY = holder.itemView.getY();
        float itemHeight = holder.itemView.getHeight();
        Log.d(TAG, "itemY=" + itemY);

        // recyclerview 高度没有确定头 没有准备好动画显示无法执行， 或者 item 已经不在 recyclerview 显示内容所见区域外
        if (recViewHeight == 0 || (itemY + itemHeight) >= (recViewHeight + itemHeight)) {
            return;
        }

        // translationY runs from recViewHeight - itemY to 0, so the row starts with its top on the
        // bottom edge; itemY 400 in a 1000 px list starts 600 px low.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.itemView, "translationY" , recViewHeight - itemY, 0);

        if (speed == 0f) {
            speed = recViewHeight * 1f / (duration * 1f);
        }
        float itemH = recViewHeight - itemY;
        if (itemH < 0) {
            return;
        }
        // Travel time at the shared speed: 600 px at 1 px/ms is 600 ms, so every row moves at the
        // same pace whatever its distance.
        final long thisItemAnimTime = (long) ( itemH / speed);

        Log.d(TAG, "当前Item 需要移动的时间：" + thisItemAnimTime + " 移动距离：" + itemH);
        objectAnimator.setDuration(thisItemAnimTime);
        // Recorded before starting so endAnimation can cancel it and isRunning stays true while it
        // waits or runs.
        mAddAnimations.put(holder, objectAnimator);
        mAddHolderAnimations.add(holder);

        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                dispatchAddStarting(holder);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ALog.d(TAG, "sing onAnimationEnd");

                objectAnimator.removeAllListeners();
                // Entries are removed before dispatching so the isRunning check in
                // dispatchFinishedWhenDone no longer counts this row.
                mAddAnimations.remove(holder);
                mAddHolderAnimations.remove(holder);
                dispatchAddFinished(holder);
                dispatchFinishedWhenDone();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ALog.d(TAG, "onAnimationCancel");
                // 取消时恢复到 y 静止位置。
                holder.itemView.setY(itemY);
                // Cancelling also drops the row from both collections and reports it finished.
                mAddAnimations.remove(holder);
                mAddHolderAnimations.remove(holder);
                dispatchAddFinished(holder);
                dispatchFinishedWhenDone();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The first numbered row has no earlier row to wait for and starts now.
        if (position == 0) {
            upDataTimes(holder);
            objectAnimator.start();
            return;
        }

        long thisItemTime = new Date().getTime();
        // Reads when the previous row was scheduled; -1 means no entry, and this row starts at
        // once.
        long preItemTime = animationTimes.containsKey(position - 1) ? animationTimes.get(position -1) : -1;

        if (preItemTime != -1) {
            long diff = thisItemTime - preItemTime;

            // A shorter trip means a longer lag: with duration 1000 and a 600 ms trip the lag is
            // 400 ms. If the previous row was scheduled 150 ms ago, 250 ms remain to wait; after
            // 400 ms or more it starts now.
            long delayedTime = duration - thisItemAnimTime;
            Log.d(TAG, "p=" + position + " diff=" + diff + " delayedTime=" + delayedTime + " thisItemTime=" + thisItemTime);

            if (diff >= delayedTime) {
                Log.d(TAG, "立即执行");
                upDataTimes(holder);
                objectAnimator.start();
            } else {
                delayedTime = delayedTime - diff;
              Log.d(TAG, "延迟执行：" + delayedTime);

                // The time stored is the scheduling moment, not the delayed start.
                upDataTimes(holder);
                holder.itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If endAnimation removed the animator during the wait, the row is shown
                        // in place and reported finished instead of sliding.
                        if (mAddAnimations.containsValue(objectAnimator)) {
                            objectAnimator.start();
                        } else {
                            holder.itemView.setVisibility(View.VISIBLE);
                            mAddHolderAnimations.remove(holder);
                            dispatchAddFinished(holder);
                            dispatchFinishedWhenDone();
                        }
                    }
                }, delayedTime);
            }

        } else {
            upDataTimes(holder);
            objectAnimator.start();
        }
    }

    /**
     * Keyed by the raw layout position, stamped with the current wall-clock milliseconds.
     */
    private void upDataTimes(RecyclerView.ViewHolder holder) {
        animationTimes.put(holder.getLayoutPosition(), new Date().getTime());
    }

    /**
     * Each row is timed on its own in multipleAnimateListInit; no row waits on another here.
     */
    private void animateAddImplForMultiple(final List<RecyclerView.ViewHolder> additions) {
        if (additions == null || additions.size() <= 0)
            return;
        Iterator iterator = additions.iterator();
        while (iterator.hasNext()) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) iterator.next();
            Log.d(TAG, " itemY-M:" + holder.itemView.getY());
            multipleAnimateListInit(holder);
        }
    }

    /**
     * Waits duration - time before building the animator, so the batch lands together: at 1000 ms
     * and 1 px/ms, a row at itemY 0 starts at once and runs 1000 ms, while a row at itemY 400
     * waits 400 ms and runs 600 ms. The rows rise as a block with their gaps kept.
     */
    public void multipleAnimateListInit(final RecyclerView.ViewHolder holder) {
        final float itemY = holder.itemView.getY();
        float itemHeight = holder.itemView.getHeight();
        if (recViewHeight == 0 || (itemY + itemHeight) >= (recViewHeight + itemHeight)) {
            return;
        }

        if (speed == 0f) {
            speed = recViewHeight * 1f / (duration * 1f);
        }

        float itemH = (recViewHeight - itemY);
        if (itemH < 0) {
            return;
        }

        final long time = (long) (itemH / speed);//毫秒
        final long delayedTime = duration - time;
        Log.d(TAG, "当前Item 需要移动的时间：" + time + " 移动距离：" + itemH);

        // Posted on animationDelayedHandler so endAnimations can drop every pending start at once;
        // the animator is created and recorded only when this runs.
        animationDelayedHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.itemView, "translationY", recViewHeight - itemY, 0);
                objectAnimator.setDuration(time);
                mAddAnimations.put(holder, objectAnimator);
                mAddHolderAnimations.add(holder);

                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Only makes the row visible; this path does not call
                        // dispatchAnimationStarted.
                        onAddStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ALog.d(TAG, "onAnimationEnd");
                        objectAnimator.removeAllListeners();

                        mAddAnimations.remove(holder);
                        mAddHolderAnimations.remove(holder);
                        dispatchAddFinished(holder);
                        dispatchFinishedWhenDone();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // 取消时恢复到 y 静止位置。
                        holder.itemView.setY(itemY);
                        ALog.d(TAG, "onAnimationCancel");
                        mAddAnimations.remove(holder);
                        mAddHolderAnimations.remove(holder);
                        endAnimation(holder);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                objectAnimator.start();
            }
        }, delayedTime);
    }

    private void onAddStarting(RecyclerView.ViewHolder holder) {
        holder.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the row before RecyclerView is told its animation started.
     */
    public final void dispatchAddStarting(RecyclerView.ViewHolder holder) {
        onAddStarting(holder);
        dispatchAnimationStarted(holder);
    }

    private final void dispatchAddFinished(RecyclerView.ViewHolder holder) {
        dispatchAnimationFinished(holder);
    }

    /**
     * Sends the overall finished signal only when isRunning sees no queued rows, recorded
     * animators or batches.
     */
    public void dispatchFinishedWhenDone() {
        if (!this.isRunning()) {
            ALog.d(TAG, "dispatchAnimationsFinished");
            this.dispatchAnimationsFinished();
        } else {
            ALog.d(TAG, "other running");
        }

    }

    @Override
    public void runPendingAnimations() {
        final boolean additionsPending = !this.mPendingAdditions.isEmpty();

        if (!additionsPending) {
            ALog.d(TAG, "nothing to animate");
            return;
        }
        if (additionsPending) {
            // The adders run inline on a copy of the queue; the batch is listed in mAdditionsList
            // while they run, then cleared and unlisted, and the queue is emptied last.
            final ArrayList additions = new ArrayList();
            additions.addAll(this.mPendingAdditions);

            this.mAdditionsList.add(additions);
            // Several queued rows take the fixed-delay path where all land together; a single row
            // is timed against the row scheduled before it.
            if (mPendingAdditions.size() > 1) {
                Log.d(TAG, "同时加载了多个");

                Runnable adder = new Runnable() {

                    @Override
                    public void run() {
                        animateAddImplForMultiple(additions);
                        additions.clear();
                        ItemAnimation.this.mAdditionsList.remove(additions);
                    }
                };
                adder.run();
            } else {
                Log.d(TAG, "1个");

                Runnable adder = new Runnable() {

                    @Override
                    public void run() {
                        Iterator iterator = additions.iterator();
                        while (iterator.hasNext()) {
                            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) iterator.next();
                            ItemAnimation.this.animateAddImplForSingle(holder);
                        }
                        additions.clear();
                        ItemAnimation.this.mAdditionsList.remove(additions);
                    }
                };

                adder.run();
            }

            this.mPendingAdditions.clear();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        // Returns early when nothing is recorded, which includes multi-row starts still waiting on
        // the handler.
        if (mAddAnimations == null || mAddAnimations.size() <= 0) {
            return;
        }

        // Lookup is by the holder, the same key used when the animator was stored.
        if (mAddAnimations.containsKey(item)) {
            item.itemView.removeCallbacks(null);
            // Removing again after cancel leaves the map without this holder whether or not a
            // listener already removed it.
            mAddAnimations.get(item).cancel();
            mAddAnimations.remove(item);
            item.itemView.removeCallbacks(null);
            mAddHolderAnimations.remove(item);
        }
    }

    @Override
    public void endAnimations() {
        if (mAddHolderAnimations != null && mAddHolderAnimations.size() > 0) {
            for (RecyclerView.ViewHolder viewHolder : mAddHolderAnimations) {
                viewHolder.itemView.removeCallbacks(null);
            }
        }
        //clear
        if (mAddAnimations != null && mAddAnimations.size() > 0) {
            // Cancel listeners remove their own entries during this loop; clear() then empties
            // whatever remains.
            for (ObjectAnimator animator : mAddAnimations.values()) {
                animator.cancel();
            }
            mAddAnimations.clear();
        }

        if (animationDelayedHandler != null) {
            // A null token drops every callback and message on this handler, so no waiting
            // multi-row start creates its animator.
            animationDelayedHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean isRunning() {
        // Any queued row, recorded animator or batch in progress counts as running.
        return !(
                this.mPendingAdditions.isEmpty() &&
                        mAddAnimations.isEmpty() &&
                        this.mAdditionsList.isEmpty()
        );
    }

    @Override
    public boolean animatePersistence(RecyclerView.ViewHolder viewHolder, ItemHolderInfo
            preInfo, ItemHolderInfo postInfo) {
        // No persistence animation is scheduled; the row stays where layout put it.
        return false;
    }
}
