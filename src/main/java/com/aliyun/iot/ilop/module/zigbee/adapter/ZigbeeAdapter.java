/*
 * Binds a list of ZigbeeData to rows built from one item layout and reports row taps to a single
 * listener. The adapter holds the caller's list by reference, so the owner can append entries and
 * call notifyDataSetChanged to show them. Each row shows a top spacer only at the first position
 * and a divider line everywhere except the last. The row's name is the nickname, or the product
 * name when the nickname is empty.
 */
package com.aliyun.iot.ilop.module.zigbee.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.ilop.module.zigbee.data.ZigbeeData;
import com.aliyun.iot.ilop.page.device.add.R;

import java.util.List;

/**
 * zigbee设备列表数据适配器
 *
 */

public class ZigbeeAdapter extends RecyclerView.Adapter {
    public static final int CONTENT_VIEW = 1;

    public List<ZigbeeData> data;
    public OnItemClickListener listener;

    public ZigbeeAdapter(List<ZigbeeData> data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ZigbeeViewHolder) {
            ZigbeeViewHolder holder = (ZigbeeViewHolder) viewHolder;
            // Only the first row gets the top spacer. Because views are recycled, it has to be
            // hidden again for every other position.
            if (position == 0) {
                holder.topMarginView.setVisibility(View.VISIBLE);
            } else {
                holder.topMarginView.setVisibility(View.GONE);
            }
            // With 3 rows, position 2 is the last, so its divider is hidden. The divider is also
            // hidden on any single row.
            boolean isLastItem = position == getItemCount() - 1;
            holder.bindData(data.get(position), isLastItem);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound. The list size passed here is
                    // the current number of loaded entries, not a server total.
                    listener.onItemClick(data.get(position), data.size(), position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View composeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.deviceadd_device_zigbee_item,
                                                                            parent, false);
        return new ZigbeeViewHolder(composeView);
    }

    public class ZigbeeViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public View viewLine;
        public View topMarginView;

        public ZigbeeViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            viewLine = itemView.findViewById(R.id.view_line);
            topMarginView = itemView.findViewById(R.id.topMarginView);
        }

        public void bindData(ZigbeeData zigbeeData, boolean isLastItem) {
            if (isLastItem) {
                viewLine.setVisibility(View.GONE);
            } else {
                viewLine.setVisibility(View.VISIBLE);
            }
            // A null or empty nickname falls back to the product name.
            tvName.setText(TextUtils.isEmpty(zigbeeData.getNickName()) ? zigbeeData.getProductName() : zigbeeData.getNickName());
        }
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ZigbeeData data, int deviceCountThisPage/*列表设备总数*/, int position);
    }

}
