/*
 * Shows a list of DeviceData entries in a RecyclerView, one row per entry with the entry's name
 * and an image that Glide loads from its image field. Row taps go to an optional listener as an
 * adapter position. The constructor's list is kept as the backing data, so later changes to it
 * appear only after the caller notifies the adapter.
 */
package com.aliyun.iot.ilop.module.manual.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.data.find.DeviceData;
import com.aliyun.iot.ilop.page.device.add.R;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder>{

    public List<DeviceData> mDataList;

    public OnitemClickListener mOnItemClickListener;

    public DeviceAdapter(List<DeviceData> dataList) {
        // A null argument becomes an empty list, so getItemCount and onBindViewHolder can use the
        // list without null checks.
        mDataList = dataList != null ? dataList : new ArrayList<DeviceData>();
    }

    @Override
    public int getItemCount() {
        // Returns 0 if mDataList has been set to null through the public field since construction.
        return mDataList == null ? 0 : mDataList.size();
    }

    public void setOnItemClickListener(OnitemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        DeviceData deviceData = mDataList.get(position);
        viewHolder.nameTv.setText(deviceData.name);
        // Glide is tied to the icon view, so an image still loading for a recycled row is replaced
        // when the row is rebound.
        Glide.with(viewHolder.iconIv).load(deviceData.image).into(viewHolder.iconIv);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read when the tap happens, not at bind time, so it matches
                    // the current data even after earlier items shift. With no listener set, taps
                    // are ignored.
                    mOnItemClickListener.onItemClick(viewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public DeviceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.
                deviceadd_view_product, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconIv;
        public TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = (ImageView) itemView.findViewById(R.id.iv_logo);
            nameTv= (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnitemClickListener {
        void onItemClick(int position);
    }
}
