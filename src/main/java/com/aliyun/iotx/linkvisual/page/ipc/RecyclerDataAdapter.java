/*
 * Holds a list screen's items in one list that the adapter owns, replaces or appends them, and
 * redraws the whole list after each change. Subclasses bind the rows, use state to show loading,
 * empty or error, and report row clicks through the two listeners by position.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list screen's adapter: its items, the list's loading state (refreshing, loading more, empty,
 * error ...) and row clicks reported by position.
 */
public abstract class RecyclerDataAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        /**
         * position is the row's adapter index; id is whatever the calling subclass passes.
         */
        void onItemClick(int position, long id);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(int position, long id);
    }

    /**
     * Filled in place and never replaced, so the list that getItems returns is the live one that
     * later setItems calls clear.
     */
    public final List<T> items = new ArrayList<>();
    public int state;
    public ItemClickListener clickListener;
    public ItemLongClickListener longClickListener;

    public T getItem(int position) {
        // Out-of-range positions such as -1 or the list size give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public List<T> getItems() {
        return items;
    }

    public int getDataSize() {
        return items.size();
    }

    public void setItems(List<T> data) {
        // Clearing first means a null argument empties the list.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
        // The list redraws even when data is null and nothing was added.
        notifyDataSetChanged();
    }

    /**
     * With notify false, a caller can change the state together with the items and redraw only
     * once.
     */
    public void setState(int state, boolean notify) {
        this.state = state;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts only data items, so a subclass that shows a state row has to override this count.
        return items.size();
    }
}
