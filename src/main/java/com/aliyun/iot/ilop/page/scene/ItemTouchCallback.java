/*
 * Lets a RecyclerView of sortable items be reordered by dragging, and reports each stage to an
 * IItemMovedCallback. At each onMove the item list is taken from a RecycleListAdapter, either the
 * one given to the constructor or else the RecyclerView's own adapter, and is changed in place by
 * swapping neighbours. The first and last positions stay fixed. onSelectedChanged reports the drag
 * start and asks for the sort background, onMove reports each step through moved, and clearView
 * reports the final position when the item is released. Swiping is turned off.
 */
package com.aliyun.iot.ilop.page.scene;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.aliyun.iot.ilop.page.scene.intelligence.RecycleListAdapter;
import com.aliyun.iot.ilop.page.scene.utils.ALog;
import com.aliyun.iot.ilop.scene.R;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchCallback extends ItemTouchHelper.Callback {
    public static final String TAG = "ItemTouchCallback";
    public RecycleListAdapter adapter;

    public interface IItemMovedCallback {
        void moved(int source, int target);

        void onDragStart(int source);

        void onDragFinished(int position);

        void setSortBackground(int colorId);
    }

    public List list;
    public IItemMovedCallback callback;
    /**
     * Holds the latest ItemTouchHelper action state (0 idle, 1 swipe, 2 drag); it is set again on
     * every onSelectedChanged call.
     */
    public AtomicInteger currentActionState = new AtomicInteger(0);

    public ItemTouchCallback(IItemMovedCallback callback) {
        this.callback = callback;
    }


    public ItemTouchCallback(IItemMovedCallback callback, RecycleListAdapter adapter) {
        this.callback = callback;
        this.adapter = adapter;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (null != viewHolder && null != callback) {
            int adapterPosition = viewHolder.getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, returned when the holder is no longer bound to an
            // adapter position; no finish position is reported in that case.
            if (adapterPosition != -1) {
                callback.onDragFinished(adapterPosition);
            }
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags;
        //GridLayoutManager 支持上下左右移动
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // 15 is UP|DOWN|LEFT|RIGHT (1|2|4|8) in ItemTouchHelper direction flags; the 3 below
            // is UP|DOWN.
            dragFlags = 15;

        } else {
            //LinearLayoutManager 只支持上下移动
            dragFlags = 3;
        }
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }


    /**
     * 拿到不同列表类型的list
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        // These early exits still return true, so ItemTouchHelper treats the move as accepted even
        // though the list is not changed.
        if (null == recyclerView || null == recyclerView.getAdapter()) return true;
        if (adapter != null) {
            list = adapter.getList();
        } else {
            if (recyclerView.getAdapter() instanceof RecycleListAdapter) {
                list = ((RecycleListAdapter) recyclerView.getAdapter()).getList();
            }
        }

        if (null == list) return true;

        int src = 0;
        int target1 = 0;
        try {
            src = viewHolder.getAdapterPosition();
            target1 = target.getAdapterPosition();
            // Moves that start or end on the first or last position are refused: the list is
            // unchanged and callback.moved is not called. With 6 items, positions 0 and 5 never
            // move.
            if (src == 0 || target1 == 0 || src == list.size() - 1 || target1 == list.size() - 1) {
                return true;
            }

            // Moves the dragged element one slot at a time so the items in between keep their
            // order. For example, src 2 and target 4 swap (2,3) and then (3,4), which puts the
            // element at 4 and shifts the old items 3 and 4 up to 2 and 3.
            if (src < target1) {
                for (int i = src; i < target1; i++) {
                    Collections.swap(list, i, i + 1);
                }
            } else {
                for (int i = src; i > target1; i--) {
                    Collections.swap(list, i, i - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is not notified here, so refreshing the rows after the swaps is left to the
        // callback.
        if (null != callback) {
            callback.moved(src, target1);
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        ALog.d(TAG, "onMoved() called with: recyclerView = [" + recyclerView + "], viewHolder = [" + viewHolder + "], fromPos = [" + fromPos + "], target = [" + target + "], toPos = [" + toPos + "], x = [" + x + "], y = [" + y + "]");
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        ALog.d(TAG, "onSelectedChanged() called with: viewHolder = [" + viewHolder + "], actionState = [" + actionState + "]");
        //拖拽或拖放完成后的状态变化
        if (null != viewHolder && actionState == 2) {
            int adapterPosition = viewHolder.getAdapterPosition();
            if (adapterPosition != -1) {
                callback.onDragStart(adapterPosition);
            }
        }
        currentActionState.set(actionState);
        // Any non-idle state, drag or swipe, asks the callback for the sort background; the idle
        // state (0) after release does not.
        if (actionState != 0) {
            if (null != callback) {
                //开始拖拽或拖放，改变选中项背景色、自定义
                callback.setSortBackground(R.color.sort_edit_bg);
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
