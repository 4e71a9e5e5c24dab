/*
 * addDevice replaces the whole list and expects the rows already sorted by letter, because both
 * the letter headers and the section lookup assume equal letters sit next to each other.
 * onBindViewHolder shows a letter only on the first row of each run. getPositionForSection gives
 * an index bar the row to jump to, and clicks report the row at the holder's current position.
 */
package com.aliyun.iot.ilop.module.device.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.data.find.DeviceData;
import com.aliyun.iot.ilop.page.device.add.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Product list of a category, sorted by index letter; a row starting a letter shows the letter above it.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(DeviceData deviceData, int position);
    }

    public final List<DeviceData> list = new ArrayList<>();
    /**
     * Clicks do nothing while this is null.
     */
    public OnItemClickListener listener;

    public void setOnItemClick(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows these products (already sorted by letter) in place of the ones shown. */
    public void addDevice(List<DeviceData> devices) {
        list.clear();
        list.addAll(devices);
        notifyDataSetChanged();
    }

    /** The position of the first product filed under the letter, or -1. */
    public int getPositionForSection(char section) {
        for (int i = 0; i < list.size(); i++) {
            String letters = list.get(i).sortLetters;
            // Only the first character counts, upper-cased on both sides: 'b' finds the first row
            // whose letters start with "B". Rows with empty letters are skipped.
            if (!TextUtils.isEmpty(letters) && Character.toUpperCase(letters.charAt(0)) == Character.toUpperCase(section)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.deviceadd_item_device_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        DeviceData data = list.get(position);
        // Falls back to name when productName is empty or null.
        holder.name.setText(TextUtils.isEmpty(data.productName) ? data.name : data.productName);
        // Example: letters A, A, B show the header on rows 0 and 2; row 1 equals the row above it
        // and hides the header.
        boolean first = position == 0 || !TextUtils.equals(data.sortLetters, list.get(position - 1).sortLetters);
        holder.letter.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.letter.setText(data.sortLetters);
        if (!TextUtils.isEmpty(data.image)) {
            Glide.with(holder.icon).load(data.image).into(holder.icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, so it stays
                // right after rows move; NO_POSITION, as for a row being removed, is ignored.
                int at = holder.getAdapterPosition();
                if (listener != null && at != RecyclerView.NO_POSITION) {
                    listener.onItemClick(list.get(at), at);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView letter;
        public final TextView name;
        public final ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            letter = itemView.findViewById(R.id.tv_letter);
            name = itemView.findViewById(R.id.tv_name);
            icon = itemView.findViewById(R.id.iv_logo);
        }
    }
}
