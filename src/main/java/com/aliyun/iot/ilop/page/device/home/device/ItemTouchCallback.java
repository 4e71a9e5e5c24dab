/*
 * Adapts ItemTouchHelper so list items can be reordered by dragging but not by swiping. Drag
 * start, each step of the move and the end of the drag are reported in that order through
 * IItemMovedCallback. For each step, onMove reorders the adapter's data list in place.
 */
package com.aliyun.iot.ilop.page.device.home.device;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.aliyun.alink.linksdk.tools.ALog;

import java.util.Collections;
import java.util.List;

import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchCallback extends ItemTouchHelper.Callback {
    public static final String TAG = "ItemTouchCallback";

    /**
     * clearView and onSelectedChanged call this without a null check, so it must be set before any
     * drag.
     */
    public IItemMovedCallback callback;
    /**
     * This is the preferred source of data in onMove. When it is null, the RecyclerView's own
     * adapter is used if it is a UserHomeDeviceSectionAdapter.
     */
    public UserHomeDeviceSectionAdapter adapter;
    /**
     * Rebound to the adapter's getData result on every onMove, so the swaps act on that list.
     */
    public List list;

    /**
     * With no adapter given, onMove falls back to reading the list from the RecyclerView.
     */
    public ItemTouchCallback(IItemMovedCallback callback) {
        this.callback = callback;
    }

    public ItemTouchCallback(IItemMovedCallback callback, UserHomeDeviceSectionAdapter sectionAdapter) {
        this.callback = callback;
        this.adapter = sectionAdapter;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * Runs after super once the drag ends. If there is no holder, it reports -1.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder != null) {
            callback.onDragFinished(viewHolder.getAdapterPosition());
        } else {
            callback.onDragFinished(-1);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The check uses instanceof, so any GridLayoutManager subclass also gets four directions.
        // Swipe flags are 0 in both branches.
        RecyclerView.LayoutManager layoutManager =  recyclerView.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager)
        {
            // up | down | left | right
            final int dragFlags = 15;
            return makeMovementFlags(dragFlags,0);
        }else{
            // up | down
            final int dragFlags = 3;
            return makeMovementFlags(dragFlags,0);
        }
    }



    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Without an adapter nothing is changed, but true is still returned.
        if (recyclerView != null && recyclerView.getAdapter() != null) {

            if(adapter!=null){
                list=adapter.getData();
            }else if (recyclerView.getAdapter() instanceof UserHomeDeviceSectionAdapter) {
                list = ((UserHomeDeviceSectionAdapter) recyclerView.getAdapter()).getData();
            }

            if(list==null) return true;

            int firstPostion = 0;
            int finalPosition = 0;

            // If a position is -1, swap throws. The exception is caught and printed, and moved is
            // still reported with the positions that were read.
            try {
                firstPostion = viewHolder.getAdapterPosition();
                finalPosition = target.getAdapterPosition();
                // Adjacent swaps shift the items between the two positions. For example, moving 2
                // to 5 swaps (2,3), (3,4) and (4,5), so items 3–5 each move up one place.
                if (firstPostion < finalPosition) {
                    for (int i = firstPostion; i < finalPosition; i++) {
                        Collections.swap(list, i, i + 1);
                    }
                } else {
                    for (int i = firstPostion; i > finalPosition; i--) {
                        Collections.swap(list, i, i - 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This is called for each onMove step, so one drag can produce several moved calls. No
            // adapter notification is made here.
            if (callback != null) {
                callback.moved(firstPostion, finalPosition);
            }
        }
        return true;
    }

    /**
     * 在上下左右移动的过程中返回的起始和终点的位置
     */
    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        ALog.d(TAG, "onMoved() called with: recyclerView = [" + recyclerView + "], viewHolder = [" + viewHolder + "], " +
                "fromPos = [" + fromPos + "], target = [" + target + "], toPos = [" + toPos + "], x = [" + x + "], y = [" + y + "]");
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        ALog.d(TAG, "onSelectedChanged() called with: viewHolder = [" + viewHolder + "], actionState = [" + actionState + "]");
        // 2: drag state
        if (viewHolder != null && actionState == 2) {
            if (viewHolder != null)
                callback.onDragStart(viewHolder.getAdapterPosition());
        }
        super.onSelectedChanged(viewHolder, actionState);
    }


    /**
     * Calls arrive as onDragStart, then zero or more moved calls, then onDragFinished.
     */
    public interface IItemMovedCallback {
        void onDragStart(int location);

        void moved(int fromLocation, int toLocation);

        void onDragFinished(int location);
    }
}
