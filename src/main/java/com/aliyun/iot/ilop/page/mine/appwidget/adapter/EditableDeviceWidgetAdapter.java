/*
 * RecyclerView adapter for an editable device grid that always has eight cells. A cell whose
 * position is inside the data shows the device with a delete button. A cell past the end of the
 * data shows a dotted placeholder. add replaces an equal device in place or appends a new one, and
 * swap exchanges two filled cells. Deleting is passed on: the delete button reports the cell's
 * position to the listener, which must change the data itself.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.mine.R;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;

public class EditableDeviceWidgetAdapter extends RecyclerView.Adapter<EditableDeviceWidgetAdapter.DeviceViewHolder> {

    public List<AppWidgetDevice> data = new ArrayList<>();
    public OnDeleteDeviceListener onDeleteDeviceListener;

    /**
     * The existing entry is found with equals. A match is replaced in place and only that cell is
     * redrawn; otherwise the device is appended and the whole grid is redrawn.
     */
    public void add(AppWidgetDevice item) {
        int temp = -1;
        for(int i = 0; i < data.size(); i ++) {
            if(data.get(i).equals(item)) {
                temp = i;
                break;
            }
        }
        if(-1 == temp) {
            data.add(item);
            notifyDataSetChanged();
        }else{
            data.set(temp, item);
            notifyItemChanged(temp);
        }
    }

    /**
     * Positions at or past the list size are rejected, so placeholder cells never move. With 3
     * devices, swap(1, 5) returns false. A negative index makes Collections.swap throw, which is
     * caught and also returns false.
     */
    public boolean swap(int fromPosition, int toPosition) {
        if(fromPosition >= data.size()
                || toPosition >= data.size()) {
            return false;
        }
        try {
            Collections.swap(data, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }catch (Exception e) {
            return false;
        }
    }

    /**
     * The number of real devices, as opposed to getItemCount, which always reports eight cells.
     */
    public int getRealItemCount() {
        return null == data ?
                0 : data.size();
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ilop_mine_small_component_device_grid_item, parent, false);
        return new DeviceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final DeviceViewHolder holder, int position) {

        // The position is read from the holder, not from the parameter. The placeholder branch
        // cancels any Glide request still pending on the image, so a late load cannot show a
        // device image in an empty cell.
        if (holder.getAdapterPosition() >= data.size()) {
            //占位用
            holder.tvDeviceAddText.setVisibility(View.INVISIBLE);
            holder.ivDeviceDelete.setVisibility(View.INVISIBLE);
            holder.ivMore.setVisibility(View.INVISIBLE);
            holder.llDeviceAddImg.setBackgroundResource(R.drawable.small_component_device_dotted_line);
            Glide.with(holder.itemView).clear(holder.ivDeviceAddImg);
            holder.ivDeviceAddImg.setImageDrawable(null);
        }else {
            holder.llDeviceAddImg.setBackgroundResource(R.drawable.small_component_device);
            AppWidgetDevice device = data.get(holder.getAdapterPosition());
            // The "more" icon needs more than one switch. The switch list must not be null here.
            if (device.getSwitchList().size() > 1) {
                holder.ivMore.setVisibility(View.VISIBLE);
            }else{
                holder.ivMore.setVisibility(View.INVISIBLE);
            }
            holder.tvDeviceAddText.setVisibility(View.VISIBLE);
            holder.ivDeviceDelete.setVisibility(View.VISIBLE);
            // Only a null nickname falls back to the product name.
            if (device.getNickName() == null) {
                holder.tvDeviceAddText.setText(device.getProductName());
            }else {
                holder.tvDeviceAddText.setText(device.getNickName());
            }
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.component_device_icon_default)
                    .error(R.drawable.component_device_icon_default);
            Glide.with(holder.itemView)
                    .load(device.getProductImage())
                    .apply(options)
                    .into(holder.ivDeviceAddImg);
            // The listener is set again on every bind. The position is read when the click
            // happens, and -1 (no position) is skipped, which happens once the holder is no longer
            // bound to a position.
            holder.ivDeviceDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDeleteDeviceListener != null) {
                        if (holder.getAdapterPosition() != -1) {
                            onDeleteDeviceListener.onDeleteDevice(holder.getAdapterPosition());
                        }
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Always eight cells, whatever the data size. Positions past the data are drawn as
        // placeholders in onBindViewHolder.
        return 8;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivDeviceAddImg;
        public ImageView ivDeviceDelete;
        public TextView tvDeviceAddText;
        public ImageView ivMore;
        public LinearLayout llDeviceAddImg;

        public DeviceViewHolder(View itemView) {
            super(itemView);

            ivDeviceAddImg = itemView.findViewById(R.id.iv_device_add_img);
            ivDeviceDelete = itemView.findViewById(R.id.iv_device_delete);
            tvDeviceAddText = itemView.findViewById(R.id.tv_device_add_text);
            ivMore = itemView.findViewById(R.id.iv_more);
            llDeviceAddImg = itemView.findViewById(R.id.ll_device_add_img);

        }
    }

    /**
     * Receives the position of the device to delete. The adapter removes nothing itself.
     */
    public interface OnDeleteDeviceListener{
        void onDeleteDevice(int position);
    }


    /**
     * The snapshot must not be null, because addAll on null throws. Its items are copied into the
     * adapter's own list.
     */
    public void setData(List<AppWidgetDevice> snapshot) {
        data.clear();
        data.addAll(snapshot);
        notifyDataSetChanged();
    }

    public List<AppWidgetDevice> getData() {
        return data;
    }

    public void setOnDeleteDeviceListener(OnDeleteDeviceListener onDeleteDeviceListener) {
        this.onDeleteDeviceListener = onDeleteDeviceListener;
    }

}
