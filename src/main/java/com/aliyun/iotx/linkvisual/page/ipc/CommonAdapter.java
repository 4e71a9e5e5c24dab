/*
 * BaseAdapter over a list. getView inflates layoutId only when no view is recycled and keeps a
 * ViewHolder in the row's tag. It calls convert on every bind, so convert must set every view it
 * uses.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list adapter over items, one row layout; convert binds an item to its row.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    public final Context context;
    public final List<T> items;
    public final int layoutId;

    public CommonAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view always carries the holder set when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, items.get(position), position);
        return convertView;
    }

    /** The views of one row, looked up once. */
    public static class ViewHolder {
        public final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findView(int id) {
            // Looks up each id once per row; an id missing from the row caches null and is
            // searched again on every call.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            // Unchecked: asking for the wrong view type fails with ClassCastException where the
            // result is used.
            return (V) view;
        }

        public ViewHolder setText(int id, CharSequence text) {
            ((TextView) findView(id)).setText(text);
            // Returns the holder so calls can chain.
            return this;
        }
    }
}
