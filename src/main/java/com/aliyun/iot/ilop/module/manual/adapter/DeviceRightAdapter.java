/*
 * A plain RecyclerView adapter over its own list. addProduct replaces the whole list and redraws.
 * Each tile shows a name and a remote image, and a tap reports the tile's current item and
 * position to the listener given to setOnItemClick.
 */
package com.aliyun.iot.ilop.module.manual.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.module.manual.OnItemClickListener;
import com.aliyun.iot.ilop.module.manual.data.ManualRightData;
import com.aliyun.iot.ilop.page.device.add.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/** Right grid of the manual-add page: the child categories of the chosen root category, as tiles. */
public class DeviceRightAdapter extends RecyclerView.Adapter<DeviceRightAdapter.ViewHolder> {

    /**
     * Public and final: changing it directly needs a notify call before the grid follows.
     */
    public final List<ManualRightData> list = new ArrayList<>();
    /**
     * Null until setOnItemClick; taps are ignored while it is null.
     */
    public OnItemClickListener listener;

    /** Shows these categories in place of the ones shown. */
    public void addProduct(List<ManualRightData> products) {
        // A null argument just empties the grid.
        list.clear();
        if (products != null) {
            list.addAll(products);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.deviceadd_view_product, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ManualRightData data = list.get(position);
        holder.nameTv.setText(data.getCategoryName());
        // Only a non-empty URL starts a Glide load; otherwise the icon view is left as it was.
        if (!TextUtils.isEmpty(data.getImage())) {
            Glide.with(holder.iconIv).load(data.getImage()).into(holder.iconIv);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, since rows
                // can move after binding; NO_POSITION, as during a pending update, is ignored.
                int at = holder.getAdapterPosition();
                if (listener != null && at != RecyclerView.NO_POSITION) {
                    listener.onItemClick(list.get(at), at);
                }
            }
        });
    }

    /**
     * Looks up the icon and name views once per inflated tile.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconIv;
        public final TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.iv_logo);
            nameTv = itemView.findViewById(R.id.tv_name);
        }
    }
}
