/*
 * Shows a list of text labels with a check image on the single selected row. The constructor
 * flattens a SparseArray into a plain list, and it picks the starting selection. Each click on a
 * row stores that row as checkedPosition and redraws the whole list, so only that row shows its
 * image.
 */
package com.aliyun.iot.ilop.page.device.countdown.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.utils.Divided;

import java.util.ArrayList;
import java.util.List;

public class PropertyAdapter extends RecyclerView.Adapter<PropertyAdapter.PropertyViewHolder> {

    public List<String> keys = new ArrayList<>();
    /**
     * -1 means no row is checked. A row shows its image only when its position equals this value.
     */
    public int checkedPosition = -1;

    public PropertyAdapter(SparseArray<String> keys, int defaultKey) {
        // For null or empty input, keys stays the empty list from its initializer and
        // checkedPosition stays -1.
        if (keys == null || keys.size() <= 0) {
            return;
        }

        List<String> values = new ArrayList<>();
        String values1 = null;
        for (int i = 0; i < keys.size(); ++i) {
            values1 = keys.valueAt(i);
            // This compares the loop index, not the SparseArray key, to defaultKey. For example, a
            // defaultKey of 2 checks the third stored entry.
            if (i == defaultKey) {
                this.checkedPosition = i;
            }

            // Null values are skipped, so the resulting list can be shorter than the SparseArray.
            if (null != values1) {
                values.add(values1);
            }
        }
        this.keys = values;
    }

    @Override
    public PropertyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return create(parent);
    }

    @Override
    public void onBindViewHolder(final PropertyViewHolder holder, int position) {
        holder.bind(keys.get(position), position == checkedPosition);

        holder.itemView.setOnClickListener(v -> selectItem(holder, v));
    }

    private void selectItem(PropertyViewHolder holder, View v) {
        // The position is read at click time, so it reflects where the row is now. Clicking the
        // already checked row changes nothing.
        if (this.checkedPosition != holder.getAdapterPosition()) {
            this.checkedPosition = holder.getAdapterPosition();
            // A full refresh is needed so that the previously checked row is rebound and hides its
            // image.
            notifyDataSetChanged();
        }
    }

    public PropertyViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ilop_countdown_property_list_item, parent, false);
        return new PropertyViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return this.keys.size();
    }

    public class PropertyViewHolder extends RecyclerView.ViewHolder implements Divided {
        public TextView textView;
        public ImageView imageView;

        public PropertyViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.tv_property);
            imageView = itemView.findViewById(R.id.iv_property);
        }

        public void bind(String context, boolean checked) {
            textView.setText(context);
            imageView.setVisibility(checked ? View.VISIBLE : View.GONE);
        }

    }
}
